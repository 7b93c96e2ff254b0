/*
 * Serializable hotel summary: category, name, price range, table count, address, panorama flag and
 * link, coordinates and tags. Only hall_num is an int; prices and lat/lng are strings.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HotelDetailInfoData implements Serializable{
    public String cate_name;
    public String name;
    public String price_min;
    public String price_max;
    public String table_num;
    public int hall_num;
    public String address;
    public String has_pano;
    public String pano_url;
    public String lat;
    public String lng;
    public List<String> tags;
}
