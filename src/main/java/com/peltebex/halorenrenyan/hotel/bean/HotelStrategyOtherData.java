/*
 * Serializable section that pairs a title with a list of HomeV3ArticleChildItem articles from the
 * homepage beans.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3ArticleChildItem;

import java.io.Serializable;
import java.util.List;

public class HotelStrategyOtherData implements Serializable {
    public String title;
    public List<HomeV3ArticleChildItem> list;
}
