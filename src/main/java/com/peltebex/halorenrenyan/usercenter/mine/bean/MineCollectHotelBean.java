/*
 * Response wrapper adding a MineCollectHotelData payload to the BaseHaloBean fields.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import library.base.bean.BaseHaloBean;

/**
 * 类描述：我的-收藏酒店
 */
public class MineCollectHotelBean extends BaseHaloBean {
    public MineCollectHotelData data;
}
