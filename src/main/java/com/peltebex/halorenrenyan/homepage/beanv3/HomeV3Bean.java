/*
 * Home page response bean; every section of the page sits in its data field.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import library.base.bean.BaseHaloBean;

/**
 * 首页改版
 */
public class HomeV3Bean extends BaseHaloBean {
    public HomeV3Data data;
}
