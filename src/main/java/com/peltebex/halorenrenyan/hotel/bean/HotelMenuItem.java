/*
 * Serializable menu record with ids, tag, name, price and sale flag as strings, integer type and
 * dish counts, a cover, and its MenusListItem entries.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HotelMenuItem implements Serializable {

    public String id;
    public String tag;
    public String hotel_id;
    public String name;
    public String price;
    public int type_num;
    public int dishes_num;
    public String cover;
    public String is_sale;
    public List<MenusListItem> menus_list;
}
