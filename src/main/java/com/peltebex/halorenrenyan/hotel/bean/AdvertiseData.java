/*
 * Serializable holder with public fields for an image source and its width and height, a second
 * source with its own size pair, and several text and integer flag fields.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

public class AdvertiseData implements Serializable {
    public String module;
    public String src;
    public int src_width;
    public int src_height;
    public int id;
    public String title;
    public String type;
    public String value;
    public int is_full_screen;
    public int time;
    public int xsrc_width;
    public int xsrc_height;
    public String iphonex_src;
}
