/*
 * Serializable image entry with a path, and with width and height kept as strings, as in the
 * sample below.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

public class VideoIntroBean implements Serializable {
    public String path;
    public String width;
    public String height;
    /*  "path" : "hall/244/20180613/5659917dda785553a82f2559fa2bcb4a.jpg",
      "width" : "960",
      "height" : "540"*/
}
