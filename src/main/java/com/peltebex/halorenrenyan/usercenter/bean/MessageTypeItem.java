/*
 * One message entry with text, cover, link, type, send time and integer width and height.
 */
package com.peltebex.halorenrenyan.usercenter.bean;

import java.io.Serializable;

public class MessageTypeItem implements Serializable {

    public String id;
    public String title;
    public String content;
    public String cover;
    public String link;
    public String type;
    public String send_time;
    public int width;
    public int height;

}
