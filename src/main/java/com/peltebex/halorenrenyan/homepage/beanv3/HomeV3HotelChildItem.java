/*
 * One hall or offer card inside a hotel section, holding hotel and hall ids, names and prices as
 * Strings; ex_time and leave_time are its only numeric fields, both long.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;

public class HomeV3HotelChildItem implements Serializable {
    public String id;
    public String cover;

    public String hall_id;
    public String hall_name;
    public String hotel_id;
    public String hotel_name;
    public String menu_hall_id;
    public String discount_price;
    public String interested_num;
    public long ex_time;
    public long leave_time;
    public String origin_price;
    public String price_min;
    public String price;
    public String name;
    public String has_pano_new;
}
