/*
 * Robolectric tests that open the lists behind the mine tab and check the rows the app shows
 * against data the test sets up on the AppTestSupport server. Each test logs in with its own phone
 * number and may seed data through backend(), a direct OkHttp call carrying the user's bearer
 * token. It then opens the mine tab, clicks an entry and takes the activity that the click
 * started. tabRows and openHistory block until the lists have loaded, so row counts are read only
 * after loading ends. Every row count includes the trailing EndItem.
 */
package com.peltebex.halorenrenyan.usercenter.mine;

import static com.peltebex.halorenrenyan.homepage.home.MineFragmentTest.openMineTab;
import static com.peltebex.halorenrenyan.homepage.home.MineFragmentTest.rows;
import static com.peltebex.halorenrenyan.homepage.home.MineFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.bean.HallListItem;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.home.MineFragment;
import com.peltebex.halorenrenyan.manager.module.CollectionRequest;
import com.peltebex.halorenrenyan.usercenter.mine.bean.HistoryDateBean;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineCouponItem;
import com.peltebex.halorenrenyan.usercenter.mine.bean.ShopAppcointItem;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import library.base.bean.BaseHaloBean;
import library.bean.EndItem;
import library.http.callback.HttpTagProvider;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The user's lists opened from the mine tab: reservations, favourites, coupons, history.
 */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    /**
     * Starts the shared server once for the class; backend() and openHistory also call server() to
     * reach it.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void reservationsShowTheReservedHotelAndShop() throws Exception {
        // The token from the login bean is what backend() sends as the bearer token for the
        // fixture calls.
        String token = AppTestSupport.login("13900000021").data.token;
        // Two POST fixture calls: a hotel reservation for record 101 and a shop reservation for
        // record 1, both under this user's phone.
        backend(token, "api/hotel/reserve_list", new FormBody.Builder().add("name", "王").add("phone", "13900000021")
                .add("action", "reserve_hotel").add("record_id", "101").build());
        backend(token, "api/hotel/reserve", new FormBody.Builder().add("name", "王").add("phone", "13900000021")
                .add("action", "reserve_shop").add("record_id", "1").build());
        // Given null because the user logged in above; the coupon test passes a phone number
        // instead and makes no login of its own.
        MineFragment mine = openMineTab(null);
        mine.getView().findViewById(R.id.fl_appoint).performClick();
        MineAppointActivity appoint = started(mine.getActivity(), MineAppointActivity.class);

        // The hotel tab has exactly one reservation: hotel 101 at row 0 and the EndItem at row 1.
        // The shop tab's size of 2 means shop 1 plus the EndItem.
        List<?> hotels = tabRows(appoint, 0);
        assertEquals("101", ((HotelListItem) hotels.get(0)).id);
        assertTrue(hotels.get(1) instanceof EndItem);
        List<?> shops = tabRows(appoint, 1);
        assertEquals("1", ((ShopAppcointItem) shops.get(0)).id);
        assertEquals(2, shops.size());
    }

    @Test
    public void favouritesMadeThroughCollectionRequestShowInCollections() throws Exception {
        // The token is not kept: CollectionRequest sends its calls through the app rather than
        // through backend().
        AppTestSupport.login("13900000022");
        final List<String> answers = new ArrayList<>();
        // getTag returns the listener itself.
        HttpTagProvider listener = new HttpTagProvider() {
            @Override
            public Object getTag() {
                return this;
            }

            @Override
            public void onRequestSuccess(String tag, int code, String msg, BaseHaloBean bean) {
                // Callbacks arrive on another path than the test thread, so the test polls answers
                // with waitFor instead of reading it at once.
                answers.add(bean.iRet);
            }
        };
        CollectionRequest request = new CollectionRequest(RuntimeEnvironment.getApplication(), listener);
        request.requestRecordCollection("102", "collect", "hotel");
        request.requestRecordCollection("203", "collect", "hall");
        assertTrue(AppTestSupport.waitFor(() -> answers.size() == 2));
        // Both collect calls answered iRet "1".
        assertEquals("[1, 1]", answers.toString());

        MineFragment mine = openMineTab(null);
        mine.getView().findViewById(R.id.fl_collection).performClick();
        MineCollectActivityV3 collect = started(mine.getActivity(), MineCollectActivityV3.class);
        List<?> hotels = tabRows(collect, 0);
        // Two rows here mean one favourite hotel (102) plus the EndItem; the hall tab likewise
        // holds only hall 203.
        assertEquals(2, hotels.size());
        assertEquals("102", ((HotelListItem) hotels.get(0)).id);
        List<?> halls = tabRows(collect, 1);
        assertEquals(2, halls.size());
        assertEquals("203", ((HallListItem) halls.get(0)).id);
    }

    @Test
    public void couponsShowInTheirThreeStates() throws Exception {
        // Passing the phone number lets openMineTab handle the login, unlike the other tests.
        MineFragment mine = openMineTab("13900000023");
        mine.getView().findViewById(R.id.fl_coupon).performClick();
        MineCouponActivity coupons = started(mine.getActivity(), MineCouponActivity.class);

        // names() keeps only coupon rows, so the EndItem is left out of the string.
        assertEquals("[婚宴立减券, 婚房券]", names(tabRows(coupons, 0)));
        // a usable coupon opens its QR code
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((RecyclerView) tabPage(coupons, 0).findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // After the click, the newest dialog holds the coupon's name; closing it before the next
        // tabs keeps later getLatestDialog calls from reading a stale dialog.
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_name);
        assertEquals("婚宴立减券", name.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();

        // Tabs 1 and 2 each hold a single coupon.
        assertEquals("[试菜券]", names(tabRows(coupons, 1)));
        assertEquals("[到店礼券]", names(tabRows(coupons, 2)));
    }

    @Test
    public void historyListsViewsByDateAndClearingEmptiesIt() throws Exception {
        MiniHistoryActivity history = openHistory("13900000024");
        View list = history.findViewById(R.id.recyclerView);

        // Row 0 is a date header; hotel 103 comes before 101 although 101 was viewed first in
        // openHistory. Row 3 is the EndItem.
        List<?> rows = rows(list);
        assertTrue(rows.get(0) instanceof HistoryDateBean);
        assertEquals("103", ((HotelListItem) rows.get(1)).id);
        assertEquals("101", ((HotelListItem) rows.get(2)).id);
        assertTrue(rows.get(3) instanceof EndItem);
        assertEquals(View.VISIBLE, list.getVisibility());

        // The right title opens a MaterialDialog; its positive button confirms the clear.
        history.findViewById(R.id.topBarRightTitle).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The list empties asynchronously, so both checks poll: first for no rows, then for the
        // empty-history text in the state layout.
        assertTrue(AppTestSupport.waitFor(() -> rows(list).isEmpty()));
        String empty = history.getString(R.string.no_data_mine_browsing_history);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.textShown(history.findViewById(R.id.mStateLayout), empty) != null));
    }

    @Test
    public void historyLoadsMorePagesUntilAShortOne() throws Exception {
        MiniHistoryActivity history = openHistory("13900000025");
        View list = history.findViewById(R.id.recyclerView);

        // one hotel a page: a full page leaves load-more on, the empty third page ends the list
        ReflectionHelpers.setField(history, "pageSize", 1);
        // With pageSize set to 1, the refresh loads page one: a date header and one hotel, which
        // is 2 rows.
        history.onRefreshData();
        assertTrue(AppTestSupport.waitFor(() -> rows(list).size() == 2));
        RefreshLayout refresh = history.findViewById(R.id.refreshLayout);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // autoLoadMore returns true once a load-more starts. Page two adds two rows, the last
        // being hotel 101, giving 4.
        assertTrue(refresh.autoLoadMore());
        assertTrue(AppTestSupport.waitFor(() -> rows(list).size() == 4));
        assertEquals("101", ((HotelListItem) rows(list).get(3)).id);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(refresh.autoLoadMore());
        // The third page has no hotels, so only the EndItem is added, giving 5, and load-more
        // ends.
        assertTrue(AppTestSupport.waitFor(() -> rows(list).size() == 5));
        assertTrue(rows(list).get(4) instanceof EndItem);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** Views hotels 101 and 103 as this user, then opens the history and waits for its four rows. */
    private static MiniHistoryActivity openHistory(String phone) throws Exception {
        String token = AppTestSupport.login(phone).data.token;
        backend(token, "api/hotel/detail/101", null);
        backend(token, "api/hotel/detail/103", null);
        MineFragment mine = openMineTab(null);
        mine.getView().findViewById(R.id.fl_history).performClick();
        MiniHistoryActivity history = started(mine.getActivity(), MiniHistoryActivity.class);
        View list = history.findViewById(R.id.recyclerView);
        // Four rows means the date header, hotels 103 and 101, and the EndItem.
        assertTrue(AppTestSupport.waitFor(() -> rows(list).size() == 4));
        return history;
    }

    /** Shows the tab and waits until its list has loaded (it ends with EndItem). */
    private static List<?> tabRows(FragmentActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(tab);
        // the pager adds its pages when it is laid out (a frame later)
        String pageTag = "android:switcher:" + R.id.view_pager + ":" + tab;
        // Each poll idles the main looper 20 ms so the pager can lay out and add the page. It
        // stops only when the page fragment exists, has a view and has a non-empty list. The tag
        // follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form.
        assertTrue(AppTestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(pageTag);
            return page != null && page.getView() != null && rows(page.getView().findViewById(R.id.recyclerView)).size() > 0;
        }));
        // A final EndItem shows the list has finished loading, not just shown its first rows.
        List<?> rows = rows(tabPage(activity, tab).findViewById(R.id.recyclerView));
        assertTrue(rows.get(rows.size() - 1) instanceof EndItem);
        return rows;
    }

    private static View tabPage(FragmentActivity activity, int tab) {
        // Call it only after tabRows has waited for the page; findFragmentByTag gives null before
        // the pager adds it.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab).getView();
    }

    /**
     * Gives the List.toString form of the coupon names in row order, e.g. "[试菜券]"; rows that are
     * not MineCouponItem are skipped.
     */
    private static String names(List<?> rows) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof MineCouponItem) {
                names.add(((MineCouponItem) row).name);
            }
        }
        return names.toString();
    }

    /** Fixture calls to the backend as the user: a GET without a body, else a POST. */
    private static void backend(String token, String path, RequestBody form) throws Exception {
        // The path is appended to the server's base URL as given, and every call carries the
        // user's bearer token.
        Request.Builder request = new Request.Builder().url(AppTestSupport.server().baseUrl() + path)
                .header("Authorization", "Bearer " + token);
        // execute() is synchronous, so the fixture data exists before the UI is opened; the
        // response is closed unread.
        new OkHttpClient().newCall(form == null ? request.build() : request.post(form).build()).execute().close();
    }
}
