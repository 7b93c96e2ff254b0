/*
 * One schedule entry of the input; the builder reads only price and schedule_time, taking the day
 * from its third dash-separated part.
 */
package com.peltebex.halorenrenyan.hall.calendar.bean;

import java.io.Serializable;

/**
 * ID:id
 hotel_id:酒店id
 menu_id:菜单id
 schedule_time:时间
 */
public class HallScheduleItem implements Serializable{

    public String id;
    public String hotel_id;
    public String menu_id;
    public String schedule_time;
    public String price;
    public String moment;
}
