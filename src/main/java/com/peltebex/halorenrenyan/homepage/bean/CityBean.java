/*
 * Response wrapper extending BaseHaloBean whose CityData holds an ArrayList of CityItemBean
 * entries with city names and region codes.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.ArrayList;

import library.base.bean.BaseHaloBean;

public class CityBean extends BaseHaloBean {


    /**
     * data : [{"city":"北京","region_code":"110000","shop_id":"100000","shop_name":'AA婚礼', 'status':1},{"city":"上海","region_code":"310000","shop_id":"100000","shop_name":'AA婚礼', 'status':1}]
     */

    public CityData data;

    /**
     * Only city and region_code are kept for each entry; the other keys in the sample have no
     * field here.
     */
    public static class CityItemBean implements Serializable {
        /**
         * city : 北京
         * region_code : 110000
         */

        public String city;
        public String region_code;
    }

    public static class CityData implements Serializable {
        public ArrayList<CityItemBean> list;
    }
}
