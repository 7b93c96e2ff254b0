/*
 * Serializable hotel header (id, name, logo) carrying two hall lists: HallListItem entries under
 * hall and HotelHallData entries under hallDatas.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import com.peltebex.halorenrenyan.homepage.bean.HallListItem;

import java.io.Serializable;
import java.util.List;

public class HotelHallBean implements Serializable {


    public String id;
    public String name;
    public String logo;

    public List<HallListItem> hall;

    public List<HotelHallData> hallDatas;
}
