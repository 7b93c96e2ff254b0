/*
 * Serializable image entry holding a cover address and a title.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

/**
 * 酒店详情 图片数据 bean
 */

public class HallHotelPhotoData implements Serializable {

    public String cover;
    public String title;

}
