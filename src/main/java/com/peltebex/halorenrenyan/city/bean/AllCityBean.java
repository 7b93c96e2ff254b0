/*
 * Response shape for the open-city list: hot holds the popular cities, and pinyin holds groups,
 * each with its letter and that letter's regions.
 */
package com.peltebex.halorenrenyan.city.bean;

import com.mcxtzhang.indexlib.cityselectebean.RegionInfo;

import java.io.Serializable;
import java.util.List;

import library.base.bean.BaseHaloBean;

/**
 * 已开通城市：热门城市和按拼音首字母分组的全部城市
 */
public class AllCityBean extends BaseHaloBean {
    public AllCityBeanData data;

    public static class AllCityBeanData implements Serializable {
        public List<RegionInfo> hot;
        public List<CityPingYin> pinyin;

        public static class CityPingYin implements Serializable {
            public String pinyin;
            public List<RegionInfo> region;
        }
    }
}
