/*
 * Serializable holder for one shop entry: name, address, business hours, cover image and
 * coordinates, all as strings.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import java.io.Serializable;

public class ShopAppcointItem implements Serializable{
    public String id;
    public String name;
    public String address;
    public String business_hours;
    public String cover;
    public String lat;
    public String lng;
    public boolean has_line = true;
}
