/*
 * Serializable subset of HotelDetailData's fields: id, name, address, string coordinates,
 * description text and the description photo list.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 婚宴详情
 */

public class HotelDetailIntroData implements Serializable {

    public String id;
    public String name;
    public String address;
    public String lng;
    public String lat;
    public String desc;
    // 介绍图片
    public List<PhotoData> description_img_arr;

}
