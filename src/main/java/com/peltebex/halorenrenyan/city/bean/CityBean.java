/*
 * Response for one city lookup: data.status gives the open state, and data.region gives the city's
 * name, code and shop level.
 */
package com.peltebex.halorenrenyan.city.bean;

import java.io.Serializable;

import library.base.bean.BaseHaloBean;

/**
 * 城市信息（按定位或选中的城市 code 查询）：status 为 "1" 表示已开通
 */
public class CityBean extends BaseHaloBean {
    public CityData data;

    public static class CityData implements Serializable {
        public String status;
        public Region region;
    }

    public static class Region implements Serializable {
        public String name;
        public String code;
        public String shop_level;
    }
}
