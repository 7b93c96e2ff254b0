/*
 * Carousel ad model holding only the list of banner items to scroll through.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import java.io.Serializable;
import java.util.List;

import library.bean.BannerItem;

/**
 * 轮滚广告
 */
public class BannerNormalBean implements Serializable{
    public List<BannerItem> list;
}
