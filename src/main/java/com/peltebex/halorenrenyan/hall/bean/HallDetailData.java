/*
 * Serializable hall detail record whose public fields are filled by name from JSON, with counts
 * and sizes kept as strings. HallTopInfoViewBinder reads the name, hotel, size figures, house_plan
 * and pano fields from it. It also builds this class from V2 detail data through Gson, so the
 * field names must match the JSON keys.
 */
package com.peltebex.halorenrenyan.hall.bean;

import com.peltebex.halorenrenyan.baserooter.bean.ShareData;
import com.peltebex.halorenrenyan.chat.bean.IMCardInfo;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallScheduleMonthItem;
import com.peltebex.halorenrenyan.hotel.bean.CoverTopBean;

import java.io.Serializable;
import java.util.List;

import library.bean.BannerItem;

public class HallDetailData implements Serializable {

    public String id;
    public String name;
    public String hotel_id;
    public String hall_area;
    public String table_num;
    public String pillar_num;
    public String shape;
    public String optimal_table_num;
    public String hall_height;
    public String min_order_table_num;//最低开餐桌数
    /**
     * Compared with "1" when the top info is bound, and must be non-null there; only "1" shows the
     * VR entry that opens pano_url.
     */
    public String has_pano;
    public String pano_url;
    public String vr_pro_house_id;
    public String is_favorite;
    public ShareData share;
    public HotelSimple hotel;
    public HousePlan house_plan;
    public IMCardInfo card;
    public String cover_init;
    public List<String> discount;
    public List<CoverTopBean> cover;
    public List<BannerItem> bottom_img;
    public List<HallScheduleMonthItem> schedule;
    public List<HallImageItem> attach;

    /**
     * The top info binder shows name and compares id with its own hotel id to decide what a tap on
     * the hotel name does.
     */
    public static class HotelSimple implements Serializable {

        public String id;
        public String name;
        public String cate_name;
        public String region_code;
    }

}
