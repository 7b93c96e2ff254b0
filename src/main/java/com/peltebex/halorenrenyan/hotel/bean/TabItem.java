/*
 * Serializable sub-tab with title, type, start index and a selection flag that stays false until
 * set.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

/**
 * Description: Tab
 */

public class TabItem implements Serializable {
    public String tab_tab_title;
    public String tab_tab_type;
    public boolean is_selected = false;
    public int start_index;
}
