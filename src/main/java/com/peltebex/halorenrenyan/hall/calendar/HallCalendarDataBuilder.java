/*
 * Turns schedule data grouped by month into month items for a calendar view. buildMonths makes one
 * month item per input entry, in input order, with a title taken from the yyyy-MM month string and
 * cells filled in by buildDays. buildDays lays out a grid of six weeks starting on Sunday: blank
 * leading cells, one cell per day of the month carrying that day's schedule entries, then blank
 * trailing cells up to 42.
 */
package com.peltebex.halorenrenyan.hall.calendar;

import com.peltebex.halorenrenyan.hall.calendar.bean.HLCalendarEvent;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarDayItem;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarMonthItem;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallScheduleMonthItem;

import library.util.text.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历构建器
 */
public class HallCalendarDataBuilder {
    static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    static SimpleDateFormat dayOfYearFormat = new SimpleDateFormat("DD");

    /**
     * 构建天列表
     */
    private static List<HallCalendarDayItem> buildDays(HallScheduleMonthItem data) {
        List<HallCalendarDayItem> day_list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        try {
            // If the month string fails to parse, the error is only printed and the calendar keeps
            // the current date, so the current month is laid out instead.
            Date date = monthFormat.parse(data.month);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        calendar.set(year, month, 1);
        final int dayInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 构建begin空格
        Calendar _calendar = Calendar.getInstance();// 当月第一天, 随开头空格逐天向前回退
        _calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);

        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so DAY_OF_WEEK-1 blanks put the first day
        // under its weekday column; a month starting on Wednesday (4) gets three blanks.
        final int begin_space_count = calendar.get(Calendar.DAY_OF_WEEK);
        int _space = 0;
        while (_space < begin_space_count - 1) {
            _calendar.add(Calendar.DATE, -1);
            day_list.add(0, new HallCalendarDayItem(""));

            _space++;
        }

        // event_pos walks data.list once alongside the day counter, with -1 meaning no entries
        // remain. Entries must be in ascending day order and belong to this month: once an entry's
        // day is behind the counter, the inner loop never matches it, and it and every entry after
        // it are left out.
        int event_pos = data.list.size() == 0 ? -1 : 0;
        int day = 0;
        while (day < dayInMonth) {
            day++;
            HallCalendarDayItem dayItem = new HallCalendarDayItem(String.valueOf(day));
            // 添加项目（同一天可有多个档期，如午宴和晚宴）
            while (event_pos != -1 && StringUtils.parseInt(data.list.get(event_pos).schedule_time.split("-")[2]) == day) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day);
                dayItem.addEvent(new HLCalendarEvent(data.list.get(event_pos).schedule_time, data.list.get(event_pos).price));

                event_pos++;
                if (event_pos == data.list.size()) {
                    event_pos = -1;
                }
            }

            day_list.add(dayItem);
        }

        // 构建end空格
        final int total_count = 7 * 6;
        // At most 6 + 31 = 37 cells come before this point, so the padding is always at least five
        // cells and every month ends with exactly 42.
        int end_space_count = total_count - day_list.size();
        int __space = 0;
        while (__space < end_space_count) {
            day_list.add(new HallCalendarDayItem(""));

            __space++;
        }

        return day_list;
    }

    /**
     * 构建日历 返回月列表
     */
    public static List<HallCalendarMonthItem> buildMonths(List<HallScheduleMonthItem> data) {
        List<HallCalendarMonthItem> month_list = new ArrayList<>();

        for (int position = 0; position < data.size(); position++) {
            HallScheduleMonthItem hallScheduleMonthItem = data.get(position);
            HallCalendarMonthItem monthItem = new HallCalendarMonthItem();
            // Replaces every dash, so yyyy-MM becomes yyyy年MM月.
            monthItem.title = hallScheduleMonthItem.month.replace("-", "年") + "月";
            monthItem.list = buildDays(hallScheduleMonthItem);

            month_list.add(monthItem);
        }

        return month_list;
    }
}
