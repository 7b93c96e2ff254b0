/*
 * Formats a date relative to the current time and wraps the result in a caller-given %s pattern.
 * The year check runs first, so the same day-of-year in another year is not treated as today. For
 * example, a date in the current year but on another day gives M-d HH:mm, such as 3-5 09:07.
 */
package com.peltebex.app.util;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新头的“更新于”时间：今天只显示时分，今年显示月日时分，更早显示年月日。
 * 构造参数是带 %s 的外层格式，例如 "更新于 %s"。
 */
public class DynamicTimeFormat extends SimpleDateFormat {

    private final String outerFormat;
    private final SimpleDateFormat todayFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("M-d HH:mm", Locale.CHINA);
    private final SimpleDateFormat otherFormat = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);

    public DynamicTimeFormat(String format) {
        super("yyyy-M-d HH:mm", Locale.CHINA);
        this.outerFormat = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        // Both calendars use the default time zone, so "today" means the same local calendar date.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        SimpleDateFormat inner;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            inner = otherFormat;
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            inner = yearFormat;
        } else {
            inner = todayFormat;
        }
        // Only this format method is overridden. The constructor's base pattern is not used here,
        // and pos is ignored.
        return toAppendTo.append(String.format(outerFormat, inner.format(date)));
    }
}
