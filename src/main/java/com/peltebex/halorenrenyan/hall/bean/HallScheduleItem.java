/*
 * Wraps several months of calendar data as one list item. HallScheduleViewBinder shows list as a
 * horizontal row of month cards, so list must be non-null when it is bound.
 */
package com.peltebex.halorenrenyan.hall.bean;

import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarMonthItem;

import java.io.Serializable;
import java.util.List;

/**
 * Description 多个月的档期
 */

public class HallScheduleItem implements Serializable{

    public List<HallCalendarMonthItem> list;

    public HallScheduleItem(List<HallCalendarMonthItem> list) {
        this.list = list;
    }
}
