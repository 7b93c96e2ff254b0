package com.peltebex.halorenrenyan.usercenter.mine.bean;

import java.io.Serializable;

/**
 * 类描述：我的优惠券item
 */
public class MineCouponItem implements Serializable {
    public String id;
    public String coupon_id;//优惠券id
    public String name;//名称
    public String title;//说明
    public String use_time;//指定日期
    public String use_start_time;//使用开始时间
    public String use_end_time;//使用结束时间
    public String remark;//使用说明
    public String code;//优惠码
    public String qr_code;//二维码
    /**
     * CouponFragment overwrites this with its own list type for every item it shows.
     */
    public String type;//列表类型
}
