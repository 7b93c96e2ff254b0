/*
 * One grid cell: its day number as text, or empty for padding, its selection flag, and the events
 * falling on it.
 */
package com.peltebex.halorenrenyan.hall.calendar.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 日历 天 实体
 */
public class HallCalendarDayItem implements Serializable {
    public String day;
    public boolean is_selected = false;
    /**
     * Stays null until the first addEvent; binders check it with ListUtils.isEmpty before reading
     * it.
     */
    private List<HLCalendarEvent> list;

    public HallCalendarDayItem(String day) {
        this.day = day;
    }

    public void addEvent(HLCalendarEvent hlCalendarEvent) {
        if (list == null) list = new ArrayList<>();
        list.add(hlCalendarEvent);
    }

    public List<HLCalendarEvent> getList() {
        return this.list;
    }
}
