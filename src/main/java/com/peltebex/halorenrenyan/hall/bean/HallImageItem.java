/*
 * ImageItem with an added module field; hall attach lists hold these.
 */
package com.peltebex.halorenrenyan.hall.bean;

import library.bean.ImageItem;

/**
 * 大厅图片 bean
 */
public class HallImageItem extends ImageItem {

    public String module;
}
