/*
 * Serializable base record for a hotel list entry, extended by HotelListItem; every field is
 * public and set directly.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店列表项基类
 */

public class BaseHotelData implements Serializable {
    public String id;
    public String name;
    public String cover;
    public String price_min;
    public String price_max;
    public String region_name;
    public String cate_name;
    public String table_num;
    public List<String> tags;
    /**
     * Starts true for every new instance.
     */
    public boolean has_line = true;
}
