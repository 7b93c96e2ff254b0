/*
 * Serializable wrapper holding a list of HotelMenuItem entries under menuDatas.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HotelMenuBean implements Serializable {

    public List<HotelMenuItem> menuDatas;

}
