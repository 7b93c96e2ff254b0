/*
 * SelectBean subclass grouping MenuTypeItemV2 menus under a title; SpecialMenuDetailBean returns a
 * list of these.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import com.peltebex.halorenrenyan.homepage.bean.SelectBean;

import java.util.List;

public class MenuTimeItemV2 extends SelectBean {
    public String title;
    public List<MenuTypeItemV2> list;
}
