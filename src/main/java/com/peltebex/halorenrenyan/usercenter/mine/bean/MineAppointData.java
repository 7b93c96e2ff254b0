/*
 * Serializable payload holding three independent lists: hotel items, hall items and shop items as
 * ShopAppcointItem.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import com.peltebex.halorenrenyan.homepage.bean.HallListItem;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;

import java.io.Serializable;
import java.util.List;

public class MineAppointData implements Serializable {
    public List<HotelListItem> hotel;
    public List<HallListItem> hall;
    public List<ShopAppcointItem> shop;
}
