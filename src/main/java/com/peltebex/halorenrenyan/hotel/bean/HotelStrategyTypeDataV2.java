/*
 * Serializable wrapper holding the list of HotelStrategyTypeItemV2 entries.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HotelStrategyTypeDataV2 implements Serializable {

    public List<HotelStrategyTypeItemV2> list;
}
