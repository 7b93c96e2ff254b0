/*
 * Response bean whose data field carries the filter-box data.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import library.base.bean.BaseHaloBean;

/**
 * 筛选框数据
 */
public class CustomFilterBean extends BaseHaloBean {
    public CustomFilterData data;
}
