package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class TopCoverBean implements Serializable {

    public String type;
    /**
     * Same CoverTopBean list type as HotelDetailData.cover, plus a type label.
     */
    public List<CoverTopBean> cover;

}
