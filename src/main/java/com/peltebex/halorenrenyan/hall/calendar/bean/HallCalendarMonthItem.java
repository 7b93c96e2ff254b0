/*
 * One month card: its display title, its day cells as built by the builder, and the day last
 * selected.
 */
package com.peltebex.halorenrenyan.hall.calendar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 日历 月 实体
 */
public class HallCalendarMonthItem implements Serializable {
    public String title;
    public List<HallCalendarDayItem> list;
    public HallCalendarDayItem select_item;// 当前选中项目
}
