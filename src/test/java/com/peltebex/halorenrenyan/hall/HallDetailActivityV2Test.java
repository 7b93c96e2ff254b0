/*
 * Drives HallDetailActivityV2 through its own launch method and then follows the schedule row into
 * SpecialSaleDetailActivity. The hall page's top row and its hotel-hall tabs are compared with
 * what the same endpoints return when read directly with get, rather than with hard-coded values,
 * so the assertions follow whatever data the server holds. firstSaleDay supplies the date whose
 * menus the sale page is expected to show first.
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
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.bean.HallScheduleItem;
import com.peltebex.halorenrenyan.hall.bean.HallTopInfoItemV2;
import com.peltebex.halorenrenyan.hall.bean.HallTypeItem;
import com.peltebex.halorenrenyan.hotel.bean.MenuTimeItemV2;
import com.peltebex.halorenrenyan.splash.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The other version of hall detail, opened with a hall id as the host would: the hall and its hotel's halls,
 * then the sale schedule row to the special sale page and the menus of its first sale day.
 */
@RunWith(RobolectricTestRunner.class)
public class HallDetailActivityV2Test {

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before any activity in the tests below is built.
        AppTestSupport.server();
    }

    @Before
    public void launchedFromSplash() {
        // The flag is static, so it is set before every test rather than once; the activities here
        // are built directly and not started from SplashActivity.
        SplashActivity.initFlag = "isSplashInit";
    }

    @Test
    public void opensWithHallIdAndItsSaleScheduleOpensThatDaysMenus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The hall id 201 and hotel id 101 match the endpoints read below. The intent that launch
        // starts is taken from the application's record and built, so the activity receives the
        // extras exactly as launch packed them.
        HallDetailActivityV2.launch(app, "201", "101", false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        HallDetailActivityV2 hall = Robolectric.buildActivity(HallDetailActivityV2.class, intent).setup().get();
        final RecyclerView list = hall.findViewById(R.id.recycler_hotel);
        final RecyclerView types = hall.findViewById(R.id.rv_menu_type);
        // Both lists load on their own, so both are awaited. More than two hall rows are needed
        // because the test reads position 1 and later searches further down for a schedule row.
        assertTrue(AppTestSupport.waitFor(() -> items(list).size() > 2 && items(types).size() > 0));

        // Position 1 of the hall list must hold the HallTopInfoItemV2, and its name must equal the
        // name in the hall endpoint's data.
        assertEquals(get("api/v2/hall/201", null).getAsJsonObject("data").get("name").getAsString(),
                ((HallTopInfoItemV2) items(list).get(1)).data.name);
        List<String> expected = new ArrayList<>();
        for (JsonElement e : get("api/v2/hotel/101/hall", null).getAsJsonArray("data")) {
            expected.add(e.getAsJsonObject().get("name").getAsString());
        }
        List<String> names = new ArrayList<>();
        String selected = null;
        // Tab names are collected in adapter order, and the id of the tab flagged is_selected is
        // kept; if several were flagged, the last one wins.
        for (Object o : items(types)) {
            names.add(((HallTypeItem) o).name);
            if (((HallTypeItem) o).is_selected) {
                selected = ((HallTypeItem) o).id;
            }
        }
        assertEquals(expected, names);
        // The tab for the launched hall, 201, must be the selected one.
        assertEquals("201", selected);

        int row = 0;
        // Finds the first HallScheduleItem. With none, the index runs past the list and get
        // throws, which fails the test.
        while (!(items(list).get(row) instanceof HallScheduleItem)) {
            row++;
        }
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(row, 0);
        // The row is scrolled to the top and a layout pass is forced, because
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out.
        layout(hall);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent saleIntent = shadowOf(hall).getNextStartedActivity();
        assertNotNull(saleIntent);
        // The click must start SpecialSaleDetailActivity, and that same intent is built next.
        assertEquals(SpecialSaleDetailActivity.class.getName(), saleIntent.getComponent().getClassName());

        SpecialSaleDetailActivity sale = Robolectric.buildActivity(SpecialSaleDetailActivity.class, saleIntent).setup().get();
        final RecyclerView times = sale.findViewById(R.id.rv_menu_time);
        // The menu-time list fills asynchronously, so the test waits for at least one entry.
        assertTrue(AppTestSupport.waitFor(() -> times.getAdapter().getItemCount() > 0));
        // The expected menus are read for firstSaleDay's date, the day the sale page is expected
        // to select when it opens.
        JsonArray menus = get("api/v2/hall/201/menu?date=" + firstSaleDay(), null).getAsJsonArray("data");
        assertEquals(menus.get(0).getAsJsonObject().get("title").getAsString(),
                ((MenuTimeItemV2) items(times).get(0)).title);
        RecyclerView cards = sale.findViewById(R.id.rv_menu_item);
        // The card count must equal the size of the nested list inside the first entry of the
        // first menu's list.
        assertEquals(menus.get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("list").size(),
                cards.getAdapter().getItemCount());
    }

    /** The first day of the first scheduled month that has a sale, as the page selects it. */
    private static String firstSaleDay() throws Exception {
        // sale_day is a list of months, and each month holds a list of days with schedule_time.
        // The first day of the first month is returned unchanged and used as the date query
        // parameter.
        JsonArray months = get("api/v2/hall/201", null).getAsJsonObject("data").getAsJsonArray("sale_day");
        return months.get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("schedule_time").getAsString();
    }
}
