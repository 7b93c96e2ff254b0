/*
 * Serializable pairing of a title with a list of HotelListItem entries.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;

import java.io.Serializable;
import java.util.List;

public class HotelOtherData implements Serializable {

    public String title;
    public List<HotelListItem> list;

}
