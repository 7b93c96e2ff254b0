/*
 * Response envelope extending BaseHaloBean, whose data field carries a single MenuDayItem.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import com.peltebex.halorenrenyan.hall.bean.MenuDayItem;

import library.base.bean.BaseHaloBean;

/**
 * Description: 酒店婚宴套餐外层
 */

public class HotelMenuV2Bean extends BaseHaloBean {
    public MenuDayItem data;
}
