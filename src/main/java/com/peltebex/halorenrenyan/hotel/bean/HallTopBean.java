/*
 * Serializable hall record with the same fields as HallDetailData.HallBean except the schedule
 * list. It holds images, ids, name, shape, table_num as an int with optimal_table_num as text,
 * area, height and pillar text, sale and pano flags, and an IMCardInfo card.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import com.peltebex.halorenrenyan.chat.bean.IMCardInfo;

import java.io.Serializable;
import java.util.List;

import library.bean.ImageItem;

public class HallTopBean implements Serializable {

    public List<ImageItem> attach;
    public int id;
    public int hotel_id;
    public String name;
    public String shape;
    public int table_num;
    public String optimal_table_num;
    public int max_menu_num;
    public String hall_area;
    public String hall_height;
    public String pano_url;
    public String pillar_num;
    public int is_sale;
    public int has_pano_new;
    public IMCardInfo card;
}
