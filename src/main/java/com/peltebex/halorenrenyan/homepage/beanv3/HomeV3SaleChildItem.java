/*
 * Serializable record of one sale entry: hotel and hall ids and names, cover, prices, table count,
 * panorama flag and dates as strings, with remain_time and ex_time as longs.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;

public class HomeV3SaleChildItem implements Serializable {
    public String hotel_id;
    public String hotel_name;
    public String hall_id;
    public String hall_name;
    public String cover;
    public String price;
    public String discount_price;
    public String table_num;
    public String has_pano;
    public String origin_price;
    public String start_day;
    public String end_day;
    public String region_name;
    public long remain_time;
    public long ex_time;//到期时间戳

}
