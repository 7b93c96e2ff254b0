/*
 * Adds panorama and schedule flag strings to BaseHotelData's hotel fields.
 */
package com.peltebex.halorenrenyan.homepage.bean;

public class HotelListItem extends BaseHotelData {
    public String has_pano;
    public String has_pano_new; // 首页酒店列表判断是否真正有上架的VR全景
    public String has_schedule;
}
