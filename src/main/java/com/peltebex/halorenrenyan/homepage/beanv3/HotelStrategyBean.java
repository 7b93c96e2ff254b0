/*
 * Response bean for a list of strategy articles: its data holds a total count and a list of
 * article entries.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;
import java.util.List;

import library.base.bean.BaseHaloBean;

public class HotelStrategyBean extends BaseHaloBean {
    public HotelStrategyData data;

    public class HotelStrategyData implements Serializable {
        public int total;
        public List<HomeV3ArticleChildItem> list;
    }
}
