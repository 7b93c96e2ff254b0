/*
 * Response bean whose data is a list of MenuTimeItemV2 groups, each with its own menus.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.util.List;

import library.base.bean.BaseHaloBean;

public class SpecialMenuDetailBean extends BaseHaloBean {
    public List<MenuTimeItemV2> data;
}
