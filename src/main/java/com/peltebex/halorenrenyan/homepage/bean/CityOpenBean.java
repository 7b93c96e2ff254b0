/*
 * Response wrapper extending BaseHaloBean whose CityOpenData reports whether the current city is
 * open, along with its shop id, city and region code.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

import library.base.bean.BaseHaloBean;

/**
 * 当前城市是否开通
 */
public class CityOpenBean extends BaseHaloBean {


    public CityOpenData data;

    public static class CityOpenData implements Serializable {

        public String shop_id;
        public String city;
        public int is_open; // 未开通:is_open=0,开通:is_open=1
        public String region_code;
    }
}
