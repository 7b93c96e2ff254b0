/*
 * Response bean that extends BaseHaloBean with a hall detail payload in data.
 */
package com.peltebex.halorenrenyan.hall.bean;

import library.base.bean.BaseHaloBean;

/**
 * 宴会厅详情 bean
 */

public class HallDetailBean extends BaseHaloBean {

    public HallDetailData data;

}
