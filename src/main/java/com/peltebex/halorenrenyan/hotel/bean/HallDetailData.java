/*
 * Serializable record of a hall within a hotel, with ids and names at the top and a nested
 * HallBean. The HallBean holds images, a contact card, size and table fields and a schedule list,
 * and each ScheduleBean in that list carries week, meal flags, menu ids and counts, and a
 * MenusListBean list.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import com.peltebex.halorenrenyan.chat.bean.IMCardInfo;

import java.io.Serializable;
import java.util.List;

import library.bean.ImageItem;

public class HallDetailData implements Serializable {


    public int id;
    public String hall_name;
    public int hall_id;
    public String hotel_name;
    public int hotel_id;
    public HallBean hall;


    /**
     * Non-static inner class, so each HallBean keeps a hidden reference to its HallDetailData, and
     * creating one with new needs an enclosing instance.
     */
    public class HallBean implements Serializable {
        public List<ImageItem> attach;
        public int id;
        public IMCardInfo card;
        public int hotel_id;
        public String name;
        public String shape;
        public int table_num;
        public String optimal_table_num;
        public int max_menu_num;
        public String hall_area;
        public String hall_height;
        public String pano_url;
        public String pillar_num;
        public int is_sale;
        public int has_pano_new;
        public List<ScheduleBean> schedule;


        /**
         * Also non-static, so each ScheduleBean references its enclosing HallBean; HallBottomBean
         * reuses this type for its schedule list.
         */
        public class ScheduleBean implements Serializable {

            public int week;
            public String dinnertime_cate;
            public String schedule_time;
            public int has_dinner;
            public int has_lunch;
            public int id;

            public int menu_id;
            public int menu_count;
            public List<MenusListBean> menus_list;

        }
    }


}
