/*
 * Groups the redesigned home page's banner and ad data into five separate lists of banner items,
 * one list per placement; each list is independent and may be set or left empty on its own.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;
import java.util.List;

import library.bean.BannerItem;

/**
 * 首页改版 banner ad 数据
 */
public class HomeV3BannerItem implements Serializable {
    public List<BannerItem> hotel_v4_app_index_nav;
    public List<BannerItem> hotel_app_index_top;
    public List<BannerItem> hotel_app_index_company;
    public List<BannerItem> hotel_app_index_price;
    public List<BannerItem> hotel_v4_app_index_poster;
}
