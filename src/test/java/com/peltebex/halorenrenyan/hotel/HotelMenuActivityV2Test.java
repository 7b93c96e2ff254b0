/*
 * Checks HotelMenuActivityV2 against the server's own data. The test fetches the wedding menus of
 * hotel 101 directly, then compares them with the page's type list in order, the default
 * selection, and, after a tap on the second type, that type's dishes and joined remarks.
 */
package com.peltebex.halorenrenyan.hotel;

import static com.peltebex.halorenrenyan.AppTestSupport.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hotel.bean.HotelDetailData;
import com.peltebex.halorenrenyan.hotel.bean.MenuItemV2;
import com.peltebex.halorenrenyan.hotel.bean.MenuTypeItemV2;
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
 * The other version of the hotel menu page, opened by the host with a hotel and a banquet category: the menu types
 * of that hotel, another type showing its own dishes and remarks.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelMenuActivityV2Test {

    /**
     * Runs once before any test, so the page and the direct fetch reach the same server.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void launchedFromSplash() {
        // Set before each test, ahead of building the page.
        SplashActivity.initFlag = "isSplashInit";
    }

    @Test
    public void listsTheHotelsMenuTypesAndAnotherTypeShowsItsDishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the page opens for signed-in users only
        AppTestSupport.login("13800000018");
        // The bean carries only the hotel id, and that id is what the page's requests use.
        HotelDetailData hotel = new HotelDetailData();
        hotel.id = "101";
        HotelMenuActivityV2.start(app, hotel, "婚宴", null);
        // start() is called with the application context, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HotelMenuActivityV2.class.getName(), intent.getComponent().getClassName());
        HotelMenuActivityV2 page = Robolectric.buildActivity(HotelMenuActivityV2.class, intent).setup().get();
        final RecyclerView types = page.findViewById(R.id.rv_menu_type);
        RecyclerView cards = page.findViewById(R.id.rv_menu_item);
        // Waits for at least two types, because the second one is clicked later.
        assertTrue(AppTestSupport.waitFor(() -> types.getAdapter().getItemCount() > 1));

        // The expected names, dishes and remarks all come from this one response's data array.
        JsonArray menus = AppTestSupport.get("api/v2/hotel/101/menu?type=wedding", null).getAsJsonArray("data");
        List<String> expected = new ArrayList<>();
        // Names are collected in response order, and assertEquals on the lists also checks that
        // order.
        for (JsonElement e : menus) {
            expected.add(e.getAsJsonObject().get("name").getAsString());
        }
        List<String> names = new ArrayList<>();
        for (Object o : items(types)) {
            names.add(((MenuTypeItemV2) o).name);
        }
        assertEquals(expected, names);
        // After loading, the first type is selected by default.
        assertTrue(((MenuTypeItemV2) items(types).get(0)).is_selected);

        // findViewHolderForAdapterPosition returns null for a position that has no laid-out view,
        // so the page is laid out first.
        AppTestSupport.layout(page);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The click moves the selection to type 1.
        assertTrue(((MenuTypeItemV2) items(types).get(1)).is_selected);
        JsonArray dishes = menus.get(1).getAsJsonObject().getAsJsonArray("list");
        // The dish cards are replaced by the clicked type's list, one card per dish.
        assertEquals(dishes.size(), cards.getAdapter().getItemCount());
        assertEquals(dishes.get(0).getAsJsonObject().get("title").getAsString(), ((MenuItemV2) items(cards).get(0)).title);
        JsonArray remark = menus.get(1).getAsJsonObject().getAsJsonArray("remark");
        // The remark view joins the lines with a newline. The expected string uses exactly the
        // first two remark entries.
        assertEquals(remark.get(0).getAsString() + "\n" + remark.get(1).getAsString(),
                ((TextView) page.findViewById(R.id.tv_other_info)).getText().toString());
    }
}
