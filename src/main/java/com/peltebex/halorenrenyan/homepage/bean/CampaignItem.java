/*
 * Serializable campaign record whose nested GuestBean list carries each guest's name, avatar and a
 * PivotBean pairing the act and guest ids, while two flags hold selection state.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动
 */

public class CampaignItem implements Serializable {
    public String id;
    public String cover_img;
    public String title;
    public String price;
    public String vip_price;
    public String is_free;
    public String start_time;
    public String region_name;
    public String join_num;
    public String target_num;
    /**
     * The only count kept as an int; the other counts stay strings.
     */
    public int remain_num;

    public boolean checkable = false;//是否可以选中
    public boolean is_selected = false;//是否已经选中
    public List<GuestBean> guest;

    public static class GuestBean implements Serializable {
        public String name;
        public String avatar;
        public PivotBean pivot;

        public static class PivotBean implements Serializable {
            public String act_id;
            public String guest_id;
        }
    }
}
