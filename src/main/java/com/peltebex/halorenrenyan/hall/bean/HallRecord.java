package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

/**
 * 场地记录
 */
public class HallRecord implements Serializable {

    public String hall_id;
    public String hotel_id;
    public String name;//	字符	场地类型的名字
    public String region_name;//	大区和城市名字
    public String hotel_name;//	酒店名字
    public String origin_price;//	字符	原价
    public String discount_price;//字符  折扣后的价格
    public String price;//	字符	价格
    public String start_day;//	字符	开始时间
    public String end_day;//	字符	过期时间
    public String cover;//		封面图
    public String pillar_num;//立柱数量
    public String table_num;
    public String has_pano;//是否有全景图   1有  0没有
    public String is_sale;//是否特价

}
