/*
 * Serializable menu entry with id, price, cover, names, feast type and a sale flag; price and
 * is_sale are held as strings.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

// 酒店菜单层级分类
public class HotelMenuCateItem implements Serializable {
    public String id;
    public String price;
    public String cover;
    public String name;
    public String feast_name;
    public String is_sale;
    public String feast_type;
}
