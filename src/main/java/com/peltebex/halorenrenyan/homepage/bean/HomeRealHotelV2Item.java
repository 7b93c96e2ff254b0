/*
 * Serializable home entry for on-site hotels: label and title text with colour strings for
 * display, plus a list of PackageItem deals. Each deal names its hall, hotel, table count and
 * location fields.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页实地酒店
 */

public class HomeRealHotelV2Item implements Serializable{
    /**
     * id : 331
     * price : 11888
     * label : 未来5天可用
     * color : #FF787C
     * background : #F6F6F6
     * title : 未来5天可用
     * subtitle :
     */

    public String id;
    public String price;
    public String label;
    /**
     * Colours arrive as hex strings such as #FF787C, per the sample above.
     */
    public String color;
    public String background;
    public String title;
    public String subtitle;
    public ArrayList<PackageItem> list;

    /**
     * Starts false and is not among the sample's keys.
     */
    public boolean isHideLine = false;

    public static class PackageItem implements Serializable{
        /**
         * id : 20202
         * title : 实地直签
         * price : 7shop 0-5225
         * hall_name : 实地直签
         * hall_id : 1633
         * hotel_id : 171
         * table_num : 0
         */

        public String id;
        public String title;
        /**
         * Kept as a string; the sample value is not a plain number.
         */
        public String price;
        public String cover;
        public String hall_name;
        public String hall_id;
        public String hotel_id;
        public String hotel_name;
        public String table_num;
        public String pillar_name;
        public String cate_name;
        public String region_name;
        public String pillar_num;
    }
}
