/*
 * Serializable pair of title and value strings for one entry.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

/**
 * Description: 婚宴策略Item
 */

public class HotelStrategyTypeItemV2 implements Serializable {
    public String title;
    public String value;
}
