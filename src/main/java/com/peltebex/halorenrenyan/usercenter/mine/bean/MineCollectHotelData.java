/*
 * Serializable payload holding one list of HotelListItem entries for the collected-hotels
 * response.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：收藏酒店-数据
 */
public class MineCollectHotelData implements Serializable {
    public List<HotelListItem> list;
}
