/*
 * Response bean whose data holds the menu lists grouped by MenuDayItem.
 */
package com.peltebex.halorenrenyan.hall.bean;

import library.base.bean.BaseHaloBean;

public class MenuBean extends BaseHaloBean {
    public MenuData data;
}
