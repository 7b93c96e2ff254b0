/*
 * Serializable video source made of a play_url plus width, height, size, definition and time, each
 * held as a string.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

public class VideoTypeBean implements Serializable {


    /**
     * width : 1920
     * height : 1080
     * size : 14
     * definition : HD
     * time : 45
     */

    public String play_url;
    public String width;
    public String height;
    public String size;
    public String definition;
    public String time;

}
