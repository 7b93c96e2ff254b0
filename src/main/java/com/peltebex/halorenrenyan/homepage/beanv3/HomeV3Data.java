/*
 * Aggregates the sections of the redesigned home page: banner placements, brands, bottom items,
 * hotel sections, the shop intro, the article section and the guess list of hotel items.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import com.peltebex.halorenrenyan.hall.bean.StoreIntroBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;

import java.io.Serializable;
import java.util.List;

import library.bean.BannerItem;

public class HomeV3Data implements Serializable {
    public HomeV3BannerItem banner;
    public List<HomeV3BrandItem> brand;
    public List<BannerItem> bottom;

    public List<HomeV3HotelItem> hotel;
    public StoreIntroBean shop;
    public HomeV3ArticleItem article;
    /**
     * 猜你喜欢
     */
    public List<HotelListItem> guess;
}
