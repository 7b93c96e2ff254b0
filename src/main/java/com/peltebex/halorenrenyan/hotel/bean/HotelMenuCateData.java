/*
 * Serializable titled group that holds a list of HotelMenuCateItem menu entries.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HotelMenuCateData implements Serializable {
    public String title;
    public List<HotelMenuCateItem> list;
}
