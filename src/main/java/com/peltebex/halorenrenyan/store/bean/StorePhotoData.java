/*
 * Describes one store image: its path, its height and width kept as strings, and its original and
 * large-image addresses.
 */
package com.peltebex.halorenrenyan.store.bean;

import java.io.Serializable;

public class StorePhotoData implements Serializable {
    public String path;//图片路径
    public String height;//图片高度
    public String width;//图片宽度
    public String src;//图片原图地址
    public String src_big;//大图
}
