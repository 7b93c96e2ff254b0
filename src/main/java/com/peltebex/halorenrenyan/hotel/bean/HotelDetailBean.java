/*
 * Response envelope extending BaseHaloBean, whose data field holds the HotelDetailData payload.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import library.base.bean.BaseHaloBean;

public class HotelDetailBean extends BaseHaloBean {
    public HotelDetailData data;
}
