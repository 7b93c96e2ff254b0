/*
 * Serializable hall row with string ids, name, shape, area, height, pillar and sale-date text,
 * integer sale and table counts, a cover source, and an is_last flag that defaults to false.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

public class HotelHallData implements Serializable {

    public String id;
    public String hotel_id;
    public String name;
    public String shape;
    public int sale_num;
    public String hall_area;
    public int table_num;
    public String hall_height;
    public String pillar_num;
    public String sale_date;
    public String optimal_table_num;
    public String cover;
    public boolean is_last;

}
