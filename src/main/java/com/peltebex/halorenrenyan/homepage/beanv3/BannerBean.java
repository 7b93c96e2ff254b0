/*
 * Serializable banner-slot model read by BannerBinder: the image list, the margins written onto
 * the banner's layout params, and the placeholder image type for its pages.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;
import java.util.List;

import library.bean.BannerItem;
import library.view.LoadingImageView;

/**
 * 广告位
 */
public class BannerBean implements Serializable{
    public List<BannerItem> banner;
    public float margin_left;
    public float margin_right;
    public float margin_top;
    public float margin_bottom;
    public LoadingImageView.Type default_img_type;
}
