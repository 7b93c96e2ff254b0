/*
 * Holds a store's basic details as strings: id, name, cover, phone, address, hours, region code
 * and address tips. It also carries a list of StorePhotoData images.
 */
package com.peltebex.halorenrenyan.store.bean;

import java.io.Serializable;
import java.util.List;

public class StoreIntroBean implements Serializable {

    public String id;//门店id
    public String name;//名称
    public String cover;//封面
    public String phone;//电话
    public String address;//地址
    public String business_hours;//营业时间
    public String region_code;//地区
    public String address_tips;//地址提示
    /**
     * Each entry carries its own size and image addresses.
     */
    public List<StorePhotoData> images;

}
