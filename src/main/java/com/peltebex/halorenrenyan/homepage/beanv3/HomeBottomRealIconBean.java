/*
 * Wraps one banner item for the home page's bottom icon layout; the constructor only stores it.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;

import library.bean.BannerItem;

/**
 * 首页底部真金icon布局
 */
public class HomeBottomRealIconBean implements Serializable{
    public BannerItem indexItem;

    public HomeBottomRealIconBean(BannerItem indexItem) {
        this.indexItem = indexItem;
    }
}
