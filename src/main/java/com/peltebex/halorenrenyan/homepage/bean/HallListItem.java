/*
 * Serializable hall record carrying a hotel reference, layout figures, price, panorama fields and
 * tags, all as strings except tags and has_line.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HallListItem implements Serializable {
    public String id;
    public String hotel_id;
    public String hotel_name;
    public String name;
    public String shape;
    public String pillar_num;
    public String hall_area;
    public String price;
    public String cover;
    public String hall_height;
    public String pano_url;
    /**
     * has_pano and is_sale are kept as strings rather than booleans.
     */
    public String has_pano;
    public String is_sale;
    public String table_num;
    public String cate_name;
    public String price_min;
    public ArrayList<String> tags;
    public String optimal_table_num;
    public String pano_src;
    /**
     * Starts true for each new instance.
     */
    public boolean has_line = true;

    public String hall_name;
    public String district;
}
