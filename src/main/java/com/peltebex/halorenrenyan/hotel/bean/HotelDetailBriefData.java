/*
 * Serializable hotel summary with name, category, table and price text, an integer hall count and
 * a list of tags.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HotelDetailBriefData implements Serializable {

    public String name;
    public String cate_name;
    public String table_num;
    public String price_min;
    public String price_max;
    public int hall_num;

    public List<String> tags;
}
