/*
 * Holds one batch of article items in list together with an integer total.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店攻略接口数据
 */
public class HotelStrategyData implements Serializable {
    public List<HomeV3ArticleChildItem> list;//	攻略/文章列表
    public int total;

}
