/*
 * Holds one schedule entry's full schedule_time string and price, copied in by the calendar
 * builder.
 */
package com.peltebex.halorenrenyan.hall.calendar.bean;

import java.io.Serializable;

/**
 * 日历 富数据 实体
 */
public class HLCalendarEvent implements Serializable {
    public String date;// 日期
    public String price;// 价格

    public HLCalendarEvent(String date, String price) {
        this.date = date;
        this.price = price;
    }
}
