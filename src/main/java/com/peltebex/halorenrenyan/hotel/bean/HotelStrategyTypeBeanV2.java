/*
 * Response envelope extending BaseHaloBean, with a HotelStrategyTypeDataV2 payload in data.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import library.base.bean.BaseHaloBean;

/**
 * Description: 婚宴策略
 */

public class HotelStrategyTypeBeanV2 extends BaseHaloBean {
    public HotelStrategyTypeDataV2 data;
}
