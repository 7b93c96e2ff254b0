/*
 * Model for the event header image row; it carries only the image URL given to the constructor.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;

/**
 * 酒店活动顶部图item
 */
public class HotelEventTopImageItem implements Serializable{
    public HotelEventTopImageItem(String img) {
        this.img = img;
    }

    public String img;
}
