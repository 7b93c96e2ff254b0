/*
 * Response bean that adds a list of MenuTypeItemV2 menus as data to the BaseHaloBean fields.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.util.List;

import library.base.bean.BaseHaloBean;

public class MenuDetailBean extends BaseHaloBean {
    public List<MenuTypeItemV2> data;
}
