/*
 * Opens the home feed and taps the header of two hotel groups, checking which list screen each one
 * starts and that screen's hotels and title. The fixed 360x640dp xhdpi qualifiers keep the layout
 * the same on every machine, and the scroll-then-find steps depend on that. openGroup finds a
 * group by name among the feed's adapter items, scrolls to it, clicks its rl_topv2 view and
 * returns the activity that home started.
 */
package com.peltebex.halorenrenyan.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3HotelItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HotelEventTopImageItem;
import com.peltebex.halorenrenyan.homepage.home.HomeFragment;
import com.peltebex.halorenrenyan.homepage.home.HomeTabsTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import library.bean.EndItem;

/**
 * The home feed's group headers route through BannerManager to the campaign lists: with filters
 * (has_condition 1) to HomeFilterSearchActivity, without to HotelEventActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFilterSearchActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void groupHeadersOpenTheCampaignLists() throws Exception {
        HomePageActivity home = HomeTabsTest.openHome("13900000005");
        HomeFragment feed = HomeTabsTest.tab(home, 0, HomeFragment.class);
        // The feed loads asynchronously. Waiting for more than five items gives the group rows
        // time to arrive before openGroup searches for them.
        assertTrue(AppTestSupport.waitFor(() -> feed.adapterItems.size() > 5));

        Activity filtered = openGroup(home, feed, "精选酒店");
        assertTrue(filtered instanceof HomeFilterSearchActivity);
        RecyclerView list = filtered.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.hotelNames(list).size() == 3));
        assertEquals("[锦江滨江大酒店, 静安花园酒店, 锦江世纪大酒店]", AppTestSupport.hotelNames(list).toString());
        // The filtered list starts with a HotelEventTopImageItem ahead of its three hotels.
        assertTrue(AppTestSupport.items(list).get(0) instanceof HotelEventTopImageItem);
        assertEquals("精选酒店", ((TextView) filtered.findViewById(R.id.topBarCenterTitle)).getText().toString());

        Activity plain = openGroup(home, feed, "草坪婚礼");
        assertTrue(plain instanceof HotelEventActivity);
        RecyclerView lawn = plain.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.hotelNames(lawn).size() == 2));
        assertEquals("[静安花园酒店, 锦江世纪大酒店]", AppTestSupport.hotelNames(lawn).toString());
        // With two hotels and the EndItem at index 3, at least one non-hotel row comes before the
        // end marker.
        assertTrue(AppTestSupport.items(lawn).get(3) instanceof EndItem);
        assertEquals("草坪婚礼专场", ((TextView) plain.findViewById(R.id.topBarCenterTitle)).getText().toString());
    }

    /** Taps the header of the feed's hotel group and opens the screen it starts. */
    private static Activity openGroup(HomePageActivity home, HomeFragment feed, String name) throws Exception {
        // Keeps the last group with a matching name. If none matches, position stays -1, no view
        // is found, and the click below throws.
        int position = -1;
        for (int i = 0; i < feed.adapterItems.size(); i++) {
            Object item = feed.adapterItems.get(i);
            if (item instanceof HomeV3HotelItem && name.equals(((HomeV3HotelItem) item).name)) {
                position = i;
            }
        }
        final int at = position;
        feed.recyclerView.scrollToPosition(at);
        // The wait's result is ignored. If the row never lays out, findViewByPosition returns null
        // on the next line and the click throws, which still fails the test.
        AppTestSupport.waitFor(() -> feed.layoutManager.findViewByPosition(at) != null);
        feed.layoutManager.findViewByPosition(at).findViewById(R.id.rl_topv2).performClick();
        // Callers check the class and views of the result, so next(home) must yield the activity
        // that home started.
        return AppTestSupport.next(home);
    }
}
