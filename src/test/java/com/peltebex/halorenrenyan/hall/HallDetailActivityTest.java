/*
 * Opens HallDetailActivity through its start intent and follows it to other screens. openHall
 * waits until the list holds more than two items, so each test begins with the hall data loaded.
 * The calendar test finds the schedule row, checks month titles from the current month on, picks a
 * scheduled day and follows to HallMenuTestActivity. There it checks the date, the menu title and
 * the total for a typed table count, then sends a logged-out reserve to login. The other tests
 * reserve while signed in and open the photo viewer from a cover.
 */
package com.peltebex.halorenrenyan.hall;

import static com.peltebex.halorenrenyan.AppTestSupport.get;
import static com.peltebex.halorenrenyan.AppTestSupport.items;
import static com.peltebex.halorenrenyan.AppTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.login.LoginActivity;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.hall.bean.HallScheduleItem;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarMonthItem;
import com.peltebex.halorenrenyan.hotel.PhotoViewTabActivity;
import com.peltebex.halorenrenyan.splash.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Hall detail opened as the sale list / hotel hall strip open it: the schedule calendar, a day to the
 * menus of that date with the table count pricing them, and reserving from the hall.
 */
@RunWith(RobolectricTestRunner.class)
public class HallDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void launchedFromSplash() {
        SplashActivity.initFlag = "isSplashInit";
    }

    @Test
    public void calendarDayOpensThatDatesMenusAndTableCountSetsTotal() throws Exception {
        HallDetailActivity hall = openHall("201");
        RecyclerView list = hall.findViewById(R.id.recycler_hotel);
        int row = 0;
        // Scans for the first HallScheduleItem row; if there is none, the index runs past the end
        // and get throws.
        while (!(items(list).get(row) instanceof HallScheduleItem)) {
            row++;
        }
        List<HallCalendarMonthItem> months = ((HallScheduleItem) items(list).get(row)).list;
        // the stand-in schedules this month and the next two
        List<String> titles = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < months.size(); i++) {
            titles.add(months.get(i).title);
            // Month i must be titled with the current month plus i in year-month form, so index 0
            // is this month and index 2 is two months on.
            expected.add(LocalDate.now().plusMonths(i).format(DateTimeFormatter.ofPattern("yyyy年MM月")));
        }
        assertEquals(expected, titles);

        // the last scheduled day of the first month that has one
        int m = 0;
        int d = -1;
        // d ends on the last day in the month whose getList is non-null. The loop stops after the
        // first month with such a day, but its increment leaves m one past that month, so m is
        // decremented next. With no scheduled day anywhere, get throws.
        for (; d < 0; m++) {
            for (int i = 0; i < months.get(m).list.size(); i++) {
                if (months.get(m).list.get(i).getList() != null) {
                    d = i;
                }
            }
        }
        m--;
        // The first entry's date for that day is the value the menu screen must receive.
        String date = months.get(m).list.get(d).getList().get(0).date;
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(row, 0);
        layout(hall);
        RecyclerView monthList = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rv_main);
        monthList.scrollToPosition(m);
        layout(hall);
        View card = monthList.findViewHolderForAdapterPosition(m).itemView;
        assertEquals(expected.get(m), ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView days = card.findViewById(R.id.rv_main);
        days.findViewHolderForAdapterPosition(d).itemView.performClick();
        // A layout pass after selecting the day keeps the month card's holder current before its
        // submit button is tapped.
        layout(hall);
        monthList.findViewHolderForAdapterPosition(m).itemView.findViewById(R.id.tv_submit).performClick();

        // The menu screen is started by the hall activity, so the hall's shadow holds the intent.
        Intent menuIntent = shadowOf(hall).getNextStartedActivity();
        assertEquals(HallMenuTestActivity.class.getName(), menuIntent.getComponent().getClassName());
        assertEquals(date, menuIntent.getStringExtra("date"));
        HallMenuTestActivity menu = Robolectric.buildActivity(HallMenuTestActivity.class, menuIntent).setup().get();
        final ViewPager pager = menu.findViewById(R.id.view_pager);
        assertTrue(AppTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        // The same menu endpoint is read for that date; its first entry's title must be the first
        // pager page's title.
        JsonObject day = get("api/hall/menu/201?date=" + date, null).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(day.get("title").getAsString(), pager.getAdapter().getPageTitle(0).toString());

        // table count from the dialog: total = count x the date's price of the selected menu
        TextView count = menu.findViewById(R.id.tv_order_desk_num);
        count.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_main)).setText("25");
        dialog.findViewById(R.id.tv_submit).performClick();
        // The price is that of the first menu in the first entry's list.
        String price = day.getAsJsonArray("list").get(0).getAsJsonObject().get("price").getAsString();
        assertEquals("25", count.getText().toString());
        // BigDecimal keeps the price's scale, so the text must match it exactly: "99.50" times 25
        // is written as 2487.50.
        assertEquals("总金额：¥" + new BigDecimal(price).multiply(new BigDecimal(25)),
                ((TextView) menu.findViewById(R.id.tv_price_total)).getText().toString());

        // logged out, reserving goes to login
        menu.findViewById(R.id.tv_appointment).performClick();
        // The assertion takes the next intent the menu screen started, which must be
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reserveFromHallSubmits() throws Exception {
        // The dialog's number field must show this logged-in phone, pre-filled, before confirming.
        UserLoginBean login = AppTestSupport.login("13800000111");
        HallDetailActivity hall = openHall("202");
        hall.findViewById(R.id.tv_join_now).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("13800000111", ((EditText) dialog.findViewById(R.id.et_number)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The dialog closes only once the submit completes, so its closing is polled.
        assertTrue(AppTestSupport.waitFor(() -> !dialog.isShowing()));

        // the stand-in keeps the reservation of the hall's hotel for this user
        JsonArray hotels = get("api/user/reserve?page=0&per_page=1000", login.data.token).getAsJsonObject("data").getAsJsonArray("hotel");
        List<String> ids = new ArrayList<>();
        for (JsonElement h : hotels) {
            ids.add(h.getAsJsonObject().get("id").getAsString());
        }
        // Hall 202 belongs to hotel 101, so that hotel id must appear among the reservations.
        assertTrue(ids.contains("101"));
    }

    @Test
    public void coverTapOpensThePhotoViewer() {
        HallDetailActivity hall = openHall("203");
        // The cover pager has no child pages to tap until a layout pass has run.
        layout(hall);
        ViewPager covers = hall.findViewById(R.id.view_pager_hotel);
        covers.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        assertEquals(PhotoViewTabActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
    }

    private HallDetailActivity openHall(String hallId) {
        Application app = RuntimeEnvironment.getApplication();
        HallDetailActivity.start(app, hallId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        HallDetailActivity activity = Robolectric.buildActivity(HallDetailActivity.class, intent).setup().get();
        // The wait on more than two items is the readiness check every test depends on.
        final RecyclerView list = activity.findViewById(R.id.recycler_hotel);
        assertTrue(AppTestSupport.waitFor(() -> items(list).size() > 2));
        return activity;
    }
}
