/*
 * One guide page: holds the id of a local image resource, and is Serializable so Java
 * serialization can carry it.
 */
package com.peltebex.halorenrenyan.splash.bean;

import java.io.Serializable;

/**
 * 引导页的一页：本地图片资源
 */
public class GuideItem implements Serializable {

    public int res_id;

    public GuideItem(int res_id) {
        this.res_id = res_id;
    }
}
