/*
 * Serializable top-of-home payload pairing one HomeV3BannerItem banner with a list of
 * HomeV3BrandItem brands.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3BannerItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3BrandItem;

import java.io.Serializable;
import java.util.List;

public class HomeTopBean implements Serializable {

    /**
     * banner : {"id":"38","title":"首页top banner","list":[{"id":"42","title":"round02_state02","image":"/assets/banner/home/20201023/6b3ed10e18af8cc7f92a1746773a186d.jpg","week":"","end_time":"2020"}]}
     */
    public HomeV3BannerItem banner;
    /**
     * Not in the sample above, which shows only the banner.
     */
    public List<HomeV3BrandItem> brand;
}
