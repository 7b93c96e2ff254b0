/*
 * SelectBean menu with id, name, string price, remark lines and titled MenuItemV2 sections; used
 * by MenuDetailBean and MenuTimeItemV2.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import com.peltebex.halorenrenyan.homepage.bean.SelectBean;

import java.util.List;

public class MenuTypeItemV2 extends SelectBean {
    public String id;
    public String name;
    public String price;
    public List<String> remark;
    public List<MenuItemV2> list;
}
