/*
 * Serializable hotel header with id, name, pano flag and URL, address, cover, string coordinates,
 * description, a tag list and description photos.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HotelTopBean implements Serializable {


    public String id;
    public String name;
    public String has_pano;
    public String pano_url;
    public String address;
    public String hotel_cover;
    public String lng;
    public String lat;
    public String desc;
    public List<String> tags;
    public List<PhotoData> description_img_arr;
}
