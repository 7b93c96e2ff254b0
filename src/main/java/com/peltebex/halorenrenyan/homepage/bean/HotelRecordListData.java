package com.peltebex.halorenrenyan.homepage.bean;

import com.peltebex.halorenrenyan.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

import library.bean.BannerItem;

/**
 * Record list page: total is an int, e.g. 65; list and banner may each be empty.
 */
public class HotelRecordListData implements Serializable {

    /**
     * total : 65
     * banner : [{"id":"38","title":"今日特价banner","list":[{"id":"44","title":"","image":"/assets/banner/home/20201113/1c89e91ac9497ed1e31b1450bba72403.jpg","week":"","end_time":"2020"}]},{"id":"36","title":"特价banner","list":[{"id":"45","title":"","image":"/assets/banner/home/20201113/20d7d150443c85e8d432beb22489b216.jpg","week":"","end_time":"2020"}]}]
     */

    public int total;
    public String img;

    /**
     * Below, banner is a list of groups, each with its own id, title and image list.
     */
    public ShareData share;    // 酒店记录页分享数据
    /**
     * id : 38
     * title : 今日特价banner
     * list : [{"id":"44","title":"","image":"/assets/banner/home/20201113/1c89e91ac9497ed1e31b1450bba72403.jpg","week":"","end_time":"2020"}]
     */

    public List<BannerItem> banner;
    /**
     * id : 8116
     * hotel_id : 1
     * hotel_name : 阿尔法(alfa)酒店
     * menu_hall_id : 6699
     * hall_id : 4466
     * hall_name : B区
     * price : 99
     * table_num : 30
     * dinnertime_cate : 午餐
     * week : 周日
     * schedule_time : 2020-11-22
     * exp_time : 1605940800
     * original_price : 666
     * pillar : 无
     * discount : 100折
     * region_name : 北京市-昌平区
     * save : 立即减200
     * has_line : true
     */

    public List<HotelRecordListItem> list;
}
