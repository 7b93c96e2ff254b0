/*
 * Input for one month: a yyyy-MM string and its entries, which must be sorted by day.
 */
package com.peltebex.halorenrenyan.hall.calendar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 档期月 构建实体
 */
public class HallScheduleMonthItem implements Serializable {
    public String month;
    public List<HallScheduleItem> list;
}
