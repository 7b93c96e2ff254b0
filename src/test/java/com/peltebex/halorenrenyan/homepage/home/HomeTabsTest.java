/*
 * Covers the three home tabs through their fragments: the feed and its reload on a city change,
 * the sale-card countdown events, the district filter of the preferred list, and the paging and
 * row click of the sale list. The shared helpers do the setup. openHome logs in, fixes the region
 * and builds HomePageActivity, and setCity writes one region everywhere it is read. tab clicks a
 * tab and returns the fragment of the requested class, and items filters a mixed adapter list by
 * type. Tests read each fragment's adapterItems, recyclerView, layoutManager, refreshLayout and
 * pageSize fields directly.
 */
package com.peltebex.halorenrenyan.homepage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.eventbus.CityChangeEvent;
import com.peltebex.halorenrenyan.eventbus.MarkerEvent;
import com.peltebex.halorenrenyan.hall.HallDetailActivity;
import com.peltebex.halorenrenyan.hall.bean.StoreIntroBean;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.bean.HotelRecordListItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3HotelChildItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3HotelItem;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.splash.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import library.bean.EndItem;
import library.http.ChatLoginHelper;

/**
 * The home screen's tabs against the backend stand-in: the feed, the preferred-hotel list with its filters and
 * the sale-hall list with its paging.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** A logged-in user whose city (Shanghai) has been confirmed, as the city gate leaves it. */
    public static HomePageActivity openHome(String phone) throws Exception {
        // Login, region and flag are all set before setup(), which takes the activity through
        // onCreate, onStart and onResume right away.
        AppTestSupport.login(phone);
        setCity("310100", "上海");
        SplashActivity.initFlag = "isSplashInit";
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    /**
     * Writes the region code and name to AddressStore and the code to ChatLoginHelper. A city
     * change in the tests is this call followed by posting a CityChangeEvent.
     */
    static void setCity(String region, String name) {
        AddressStore.put("hladcode", region);
        AddressStore.put("halo_name", name);
        ChatLoginHelper.setRegionCode(RuntimeEnvironment.getApplication(), region);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(HomePageActivity home, int index, Class<T> type) {
        ((android.view.ViewGroup) home.findViewById(R.id.commonTabLayout)).getChildAt(index).performClick();
        // The condition is already true and the result is ignored; the call is made only for its
        // side effects before the fragments are scanned.
        AppTestSupport.waitFor(() -> true);
        // Returns the first attached fragment of the requested class; if there is none, an
        // AssertionError carries the class's simple name.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Keeps the order of the source list and drops every element that is not of the given type; if
     * none match, the result is empty.
     */
    static <T> List<T> items(List<?> all, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object o : all) {
            if (type.isInstance(o)) {
                out.add(type.cast(o));
            }
        }
        return out;
    }

    @Test
    public void feedShowsTheStandInsItemsAndReloadsWhenTheCityChanges() throws Exception {
        HomePageActivity home = openHome("13900000001");
        HomeFragment feed = tab(home, 0, HomeFragment.class);

        // Waits for a shop card, which the first assertions below depend on.
        assertTrue(AppTestSupport.waitFor(() -> !items(feed.adapterItems, StoreIntroBean.class).isEmpty()));
        List<String> groups = new ArrayList<>();
        for (HomeV3HotelItem g : items(feed.adapterItems, HomeV3HotelItem.class)) {
            groups.add(g.name);
        }
        // The group headers in feed order.
        assertEquals("[精选酒店, 限时特价, 草坪婚礼]", groups.toString());
        assertEquals("上海旗舰店", items(feed.adapterItems, StoreIntroBean.class).get(0).name);
        List<String> guess = new ArrayList<>();
        for (HotelListItem h : items(feed.adapterItems, HotelListItem.class)) {
            guess.add(h.name);
        }
        assertTrue(guess.contains("锦江滨江大酒店"));
        // The second name must not appear among the feed's HotelListItem rows while the region is
        // 310100.
        assertFalse(guess.contains("西湖国宾馆"));
        // the shop card is bound on screen
        int shop = feed.adapterItems.indexOf(items(feed.adapterItems, StoreIntroBean.class).get(0));
        // This checks the bound view and not just the data: the shop row is scrolled into view,
        // and tv_store_title is read once the row lays out.
        feed.recyclerView.scrollToPosition(shop);
        AppTestSupport.waitFor(() -> feed.layoutManager.findViewByPosition(shop) != null);
        TextView shopName = feed.layoutManager.findViewByPosition(shop).findViewById(R.id.tv_store_title);
        assertEquals("上海旗舰店", shopName.getText().toString());

        setCity("330100", "杭州");
        EventBus.getDefault().post(new CityChangeEvent());
        assertTrue(AppTestSupport.waitFor(() -> !items(feed.adapterItems, StoreIntroBean.class).isEmpty()
                && "杭州体验店".equals(items(feed.adapterItems, StoreIntroBean.class).get(0).name)));
        // The reload must also set the feed's location label to the new city name.
        assertEquals("杭州", ((TextView) feed.getView().findViewById(R.id.tv_location)).getText().toString());
    }

    /** Counts the events that finished sale countdowns post. */
    public static class MarkerCounter {
        /**
         * Read only after unregistering, so it counts just the events posted during the wait.
         */
        int count;

        @Subscribe
        public void onMarker(MarkerEvent event) {
            count++;
        }
    }

    @Test
    public void eachSaleCardPostsOneEventWhenItsCountdownEndsAfterRebinds() throws Exception {
        HomePageActivity home = openHome("13900000004");
        HomeFragment feed = tab(home, 0, HomeFragment.class);
        assertTrue(AppTestSupport.waitFor(() -> !items(feed.adapterItems, StoreIntroBean.class).isEmpty()));
        // Index 1 is the second group header. Each of its cards is set to expire one second from
        // now.
        HomeV3HotelItem sale = items(feed.adapterItems, HomeV3HotelItem.class).get(1);
        for (HomeV3HotelChildItem card : sale.list) {
            card.ex_time = System.currentTimeMillis() + 1000;
        }
        int position = feed.adapterItems.indexOf(sale);
        feed.recyclerView.scrollToPosition(position);
        AppTestSupport.waitFor(() -> feed.layoutManager.findViewByPosition(position) != null);
        // the feed rebinds the section twice, as scrolling it away and back does
        for (int i = 0; i < 2; i++) {
            feed.recyclerView.getAdapter().notifyDataSetChanged();
            // Two rebinds, with a short idle after each, as scrolling away and back would cause.
            // The final assertion requires that rebinding does not multiply the countdown events.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        RecyclerView cards = feed.layoutManager.findViewByPosition(position).findViewById(R.id.select_recycler);
        MarkerCounter counter = new MarkerCounter();
        EventBus.getDefault().register(counter);
        // Fifteen rounds give 3 seconds of main-looper time (15 x 200ms) and 1.5 seconds of wall
        // time (15 x 100ms), both past the one-second expiry.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        EventBus.getDefault().unregister(counter);
        // With no cards on screen the equality below would hold at zero, so at least one card must
        // be present.
        assertTrue(cards.getChildCount() > 0);
        // Exactly one event per card on screen.
        assertEquals(cards.getChildCount(), counter.count);
    }

    @Test
    public void aDistrictFilterNarrowsThePreferredList() throws Exception {
        HomePageActivity home = openHome("13900000002");
        OptimizationFragment list = tab(home, 1, OptimizationFragment.class);
        // Four preferred hotels are shown before any filter.
        assertTrue(AppTestSupport.waitFor(() -> items(list.adapterItems, HotelListItem.class).size() == 4));

        list.getView().findViewById(R.id.tv_region).performClick();
        // The filter opens a PopupWindow, and Robolectric's shadow application records the latest
        // one shown, so the options list is read from it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView options = popup.getContentView().findViewById(R.id.rv_main);
        // The result is ignored. If the options never lay out, no match is found, the view stays
        // null and the click below throws.
        AppTestSupport.waitFor(() -> options.getChildCount() == 4);
        View pudong = null;
        // Keeps the option whose tv_title equals the district text; if several match, the last one
        // wins.
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView title = options.getChildAt(i).findViewById(R.id.tv_title);
            if ("浦东新区".equals(title.getText().toString())) {
                pudong = options.getChildAt(i);
            }
        }
        pudong.performClick();

        // Choosing the district must cut the list to two hotels, set the label to the district and
        // close the popup.
        assertTrue(AppTestSupport.waitFor(() -> items(list.adapterItems, HotelListItem.class).size() == 2));
        List<String> names = new ArrayList<>();
        for (HotelListItem h : items(list.adapterItems, HotelListItem.class)) {
            names.add(h.name);
        }
        assertEquals("[陆家嘴江畔餐厅, 锦江世纪大酒店]", names.toString());
        assertEquals("浦东新区", ((TextView) list.getView().findViewById(R.id.tv_region)).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void theSaleListPagesAndARowOpensTheHall() throws Exception {
        HomePageActivity home = openHome("13900000003");
        final HotelRecordListFragment list = tab(home, 2, HotelRecordListFragment.class);
        // Four sale records load at the fragment's own page size.
        assertTrue(AppTestSupport.waitFor(() -> items(list.adapterItems, HotelRecordListItem.class).size() == 4));

        // pages of two: pull to refresh starts again from the first page
        list.pageSize = 2;
        list.refreshLayout.autoRefresh();
        assertTrue(AppTestSupport.waitFor(() -> items(list.adapterItems, HotelRecordListItem.class).size() == 2));
        assertTrue(items(list.adapterItems, EndItem.class).isEmpty());
        // One second of looper time passes before load-more is triggered.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        list.refreshLayout.autoLoadMore();
        // Load-more appends the second page of two, bringing the total to four.
        assertTrue(AppTestSupport.waitFor(() -> items(list.adapterItems, HotelRecordListItem.class).size() == 4));
        List<String> ids = new ArrayList<>();
        for (HotelRecordListItem r : items(list.adapterItems, HotelRecordListItem.class)) {
            ids.add(r.id);
        }
        // Shanghai's four sale dates, soonest first, over two pages
        assertEquals("[303, 301, 302, 304]", ids.toString());
        // Once the last page has loaded, an EndItem is the final adapter item.
        assertTrue(list.adapterItems.get(list.adapterItems.size() - 1) instanceof EndItem);

        // the first row counts down to its date five days ahead
        AppTestSupport.waitFor(() -> list.layoutManager.findViewByPosition(0) != null);
        View row = list.layoutManager.findViewByPosition(0);
        String days = ((TextView) row.findViewById(R.id.tv_day)).getText().toString();
        // The day count may read 4 or 5 depending on the time of day the test runs relative to the
        // record's date, so both are accepted.
        assertTrue(days, days.equals("4天") || days.equals("5天"));
        // Clicking the row's ll_main must start HallDetailActivity, which is checked by the class
        // name of the next started intent.
        row.findViewById(R.id.ll_main).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HallDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
