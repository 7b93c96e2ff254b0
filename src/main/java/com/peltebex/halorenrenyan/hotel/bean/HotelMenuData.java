/*
 * Serializable pairing of a title with a list of HotelMenuItem entries.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HotelMenuData implements Serializable {

    public String title;
    public List<HotelMenuItem> list;
}
