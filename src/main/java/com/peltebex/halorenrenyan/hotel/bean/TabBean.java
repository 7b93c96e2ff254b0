/*
 * Serializable tab with type, index and a selection flag that defaults to false, plus a TabItem
 * sub-tab list and CoverTopBean.ListBean cover groups.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class TabBean implements Serializable {

    public String type;
    public boolean is_selected = false;
    public int tab_index;
    public List<TabItem> list;
    public List<CoverTopBean.ListBean> cover;
}
