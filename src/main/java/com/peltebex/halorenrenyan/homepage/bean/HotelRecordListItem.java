/*
 * Serializable hotel schedule record with hall, price, discount and time fields; exp_time and
 * leave_time are longs, and everything else is a string apart from has_line.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

public class HotelRecordListItem implements Serializable {

    public String id;
    public String hotel_id;
    public String hotel_name;
    public String menu_hall_id;
    public String hall_id;
    public String hall_name;
    public String cover;
    public String price;
    public String table_num;
    public String dinnertime_cate;
    public String week;
    public String schedule_time;
    public long exp_time;
    public String original_price;
    public String pillar;
    public String discount;
    public String region_name;
    public String save;
    /**
     * Starts true for each new instance.
     */
    public boolean has_line = true;
    public long leave_time;//剩余时间
}
