/*
 * Response wrapper extending BaseHaloBean whose payload is one HotelRecordListData.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import library.base.bean.BaseHaloBean;

public class HotelRecordListBean extends BaseHaloBean {

    public HotelRecordListData data;

}
