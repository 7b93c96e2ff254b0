package com.peltebex.halorenrenyan.hall.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarDayItem;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarMonthItem;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallScheduleItem;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallScheduleMonthItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A month's grid: blanks up to the first weekday, the month's days, blanks to 42 cells; each schedule on its day,
 * including two schedules (lunch and dinner) on one day, after which the later days still get theirs.
 */
public class HallCalendarDataBuilderTest {

    @Test
    public void schedulesLandOnTheirDaysOfTheMonthGrid() {
        HallScheduleMonthItem month = new HallScheduleMonthItem();
        month.month = "2024-02";
        month.list = new ArrayList<>();
        month.list.add(schedule("2024-02-01", "3000"));
        month.list.add(schedule("2024-02-10", "4000"));
        month.list.add(schedule("2024-02-10", "4500"));
        month.list.add(schedule("2024-02-29", "5000"));

        HallCalendarMonthItem built = HallCalendarDataBuilder.buildMonths(Collections.singletonList(month)).get(0);

        assertEquals("2024年02月", built.title);
        List<HallCalendarDayItem> cells = built.list;
        assertEquals(42, cells.size());
        // 1 Feb 2024 is a Thursday: Sunday to Wednesday are blank
        for (int i = 0; i < 4; i++) {
            assertEquals("", cells.get(i).day);
        }
        assertEquals("1", cells.get(4).day);
        assertEquals("3000", cells.get(4).getList().get(0).price);
        assertNull(cells.get(5).getList());
        HallCalendarDayItem tenth = cells.get(4 + 9);
        assertEquals("10", tenth.day);
        assertEquals(2, tenth.getList().size());
        assertEquals("4500", tenth.getList().get(1).price);
        assertEquals("29", cells.get(4 + 28).day);
        assertEquals("2024-02-29", cells.get(4 + 28).getList().get(0).date);
        assertEquals("", cells.get(4 + 29).day);
    }

    private static HallScheduleItem schedule(String date, String price) {
        HallScheduleItem item = new HallScheduleItem();
        item.schedule_time = date;
        item.price = price;
        return item;
    }
}
