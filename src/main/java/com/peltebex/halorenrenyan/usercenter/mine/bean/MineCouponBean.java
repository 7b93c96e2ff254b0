/*
 * Response wrapper whose nested data holds a list of MineCouponItem; CouponFragment casts its
 * reply to this type and reads data.list.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;

import library.base.bean.BaseHaloBean;

/**
 * 类描述：我的-优惠券
 */
public class MineCouponBean extends BaseHaloBean {
    public MineCouponData data;

    public static class MineCouponData implements Serializable {
        public ArrayList<MineCouponItem> list;
    }
}
