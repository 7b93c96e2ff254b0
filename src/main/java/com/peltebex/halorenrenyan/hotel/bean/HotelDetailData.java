/*
 * Serializable full detail record in which identity, location, contact, description, price range
 * and counts are all strings, including lng and lat. It also nests lists of halls, menus, cover
 * groups, description photos, banners, similar hotels, discounts, facility groups and attached
 * images, plus a share payload, a shop intro and an IMCardInfo card.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import com.peltebex.halorenrenyan.baserooter.bean.ShareData;
import com.peltebex.halorenrenyan.chat.bean.IMCardInfo;
import com.peltebex.halorenrenyan.hall.bean.StoreIntroBean;
import com.peltebex.halorenrenyan.homepage.bean.HallListItem;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;

import java.io.Serializable;
import java.util.List;

import library.bean.BannerItem;
import library.bean.ImageItem;

public class HotelDetailData implements Serializable {

    public String id;
    public String name;
    public String has_pano;
    public String pano_url;
    public String address;
    public String tel;
    public String desc;
    public String hotel_cover;
    public String lng;
    public String lat;
    public String cate_name;
    public String table_num;
    public String price_title;
    public String price_min;
    public String price_max;
    public String hall_num;
    public StoreIntroBean shop;
    //场地
    public List<HallListItem> halls;
    //菜单
    public List<HotelMenuItem> menus;
    public ShareData share;
    /**
     * Each element is a CoverTopBean, so covers nest three lists deep, down to CoverItem.
     */
    public List<CoverTopBean> cover;

    public List<String> tags;

    public IMCardInfo card;
    public List<PhotoData> description_img_arr;
    //收藏
    public String is_favorite;
    // 底部banner列表
    public List<BannerItem> bottom_img;
    public List<BannerItem> middle_img;
    public List<HotelListItem> same_list;
    public List<String> discount;
    /**
     * Grouped facilities, where each FacilitiesData carries its own title, id, pid and item list.
     */
    public List<FacilitiesData> facilities;
    public List<ImageItem> hotel_attach;


}
