/*
 * Holds history as a list of groups, each pairing a date string with its hotel items.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;

import java.io.Serializable;
import java.util.List;

public class HistoryData implements Serializable {
    public List<ListBean> list;

    public class ListBean implements Serializable{
        public String date;
        public List<HotelListItem> item;
    }

}
