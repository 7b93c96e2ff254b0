/*
 * Response wrapper extending BaseHaloBean whose payload is one HotelListData.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import library.base.bean.BaseHaloBean;

public class HotelListBean extends BaseHaloBean {

    public HotelListData data;
}
