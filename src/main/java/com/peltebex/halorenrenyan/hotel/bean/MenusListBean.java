/*
 * Serializable menu option with category, name, integer prices and id, plus an isChecked flag that
 * starts false.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

public class MenusListBean implements Serializable {
    public String cate;
    public String menu_name;
    public int price;
    public int menu_id;
    public int original_price;
    //是否点击
    public boolean isChecked = false;
}
