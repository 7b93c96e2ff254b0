/*
 * Response bean whose data carries the hot search tags as a list of strings.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;
import java.util.List;

import library.base.bean.BaseHaloBean;

public class HotSearchBean extends BaseHaloBean {
    public HotSearchData data;

    public class HotSearchData implements Serializable {
        public List<String> tag;
    }
}
