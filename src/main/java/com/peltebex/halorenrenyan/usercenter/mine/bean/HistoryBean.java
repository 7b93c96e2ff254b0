/*
 * Response wrapper that adds a HistoryData payload to the common BaseHaloBean fields.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import library.base.bean.BaseHaloBean;

/**
 * @类描述:我的-足迹
 */

public class HistoryBean extends BaseHaloBean {

    public HistoryData data;
}
