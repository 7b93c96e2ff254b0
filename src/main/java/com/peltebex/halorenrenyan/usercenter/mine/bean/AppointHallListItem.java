/*
 * Serializable value holder for one hall list entry: hall, category and hotel names, cover, price,
 * table and pillar values, district, tags and a sale flag.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：宴会厅-item
 */
public class AppointHallListItem implements Serializable {
    public String id;
    public String cover;
    public String hall_name;
    public String cate_name;
    public String hotel_name;
    public String pillar_num;//是否有柱子
    public int is_sale;//是否正在热销
    public String district;
    public ArrayList<String> tags;
    public String hotel_id;
    public String name;
    public String price;
    public String table_num;
    /**
     * Starts as true on every instance built by the no-argument constructor.
     */
    public boolean has_line = true;
}
