/*
 * Serializable coupon panel holding a title and an interest count, both strings.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

public class CouponPanelData implements Serializable {
    public String title;
    public String interested_num;
}
