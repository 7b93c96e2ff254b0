/*
 * Tests the article guide. A banner item with an app payload naming the guide page goes through
 * BannerManager to HotelStrategyActivityV2. Its pager holds one StrategyListFragment per article
 * type, and tapping an article opens it in BridgeWebViewActivity. The second test hosts a
 * StrategyListFragment on its own, with a page size of two, to check paging, the end row and
 * refresh. Every test starts logged in with one fixed phone.
 */
package com.peltebex.halorenrenyan.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3ArticleChildItem;
import com.peltebex.halorenrenyan.hotel.adapter.TabFragmentAdapter;
import com.peltebex.halorenrenyan.hotel.strategy.StrategyListFragment;
import com.peltebex.halorenrenyan.manager.BannerManager;
import com.peltebex.halorenrenyan.splash.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import library.bean.BannerItem;
import library.bean.EndItem;

/**
 * Articles: the guide entry opens the article types as tabs, each tab lists its articles page by page,
 * and an article opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelStrategyActivityV2Test {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so the article types and lists load from the test server.
        AppTestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        // The flag and the login are in place before each test builds any screen.
        SplashActivity.initFlag = "isSplashInit";
        AppTestSupport.login("13800000142");
    }

    @Test
    public void guideOpensTabsAndAnArticlePage() {
        // A plain Activity acts as the context for the banner click, so the started intent can be
        // captured from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An app-type banner item whose JSON payload names the guide page is routed by
        // BannerManager to the guide screen.
        BannerManager.handleItemClick(new BannerItem("app", "{\"page\":\"guide\"}"), host);
        Intent guide = shadowOf(host).getNextStartedActivity();
        HotelStrategyActivityV2 activity = Robolectric.buildActivity(HotelStrategyActivityV2.class, guide).setup().get();
        final ViewPager pager = activity.findViewById(R.id.view_pager);

        // The server has two article types, so the pager gets two tabs.
        assertTrue(AppTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        assertEquals("婚宴攻略", pager.getAdapter().getPageTitle(0).toString());
        // getItem(0) returns the fragment for the first type.
        final StrategyListFragment first = (StrategyListFragment) ((TabFragmentAdapter) pager.getAdapter()).getItem(0);
        // three articles of type 1 and the end row
        assertTrue(AppTestSupport.waitFor(() -> first.getListSize() == 4));

        RecyclerView list = first.recyclerView;
        // The list is measured and laid out at 1080x1920 by hand. Without that,
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), article.getComponent().getClassName());
        // The first adapter item is the tapped article, and its title must be passed on.
        HomeV3ArticleChildItem item = (HomeV3ArticleChildItem) first.adapterItems.get(0);
        // The page address is the server's base URL plus the article page path, and 501 is the id
        // of the tapped article.
        assertEquals(AppTestSupport.server().baseUrl() + "page/article_501.html", article.getStringExtra(BridgeWebViewActivity.EXTRA_WEB_SITE));
        assertEquals(item.title, article.getStringExtra(BridgeWebViewActivity.EXTRA_WEBSITE_TITLE));
    }

    @Test
    public void articleListLoadsTheNextPageAndEndsAtTheTotal() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The argument selects type 2. pageSize is set before the fragment is attached, so the
        // first request already asks for two.
        final StrategyListFragment fragment = StrategyListFragment.newInstance("2");
        fragment.pageSize = 2;
        // commitNow attaches the fragment at once, which starts the first load.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertTrue(AppTestSupport.waitFor(() -> fragment.getListSize() == 2));
        // The first page starts with article 504.
        assertEquals("504", ((HomeV3ArticleChildItem) fragment.adapterItems.get(0)).id);

        // Called directly, without scrolling.
        fragment.onLoadMore();
        assertTrue(AppTestSupport.waitFor(() -> fragment.getListSize() == 4));
        // The second page brings only article 506. The rows are 504, the next article, 506 and an
        // EndItem, so the size is 4, with three articles of type 2 in all.
        assertEquals("506", ((HomeV3ArticleChildItem) fragment.adapterItems.get(2)).id);
        assertTrue(fragment.adapterItems.get(3) instanceof EndItem);

        // a refresh starts again from the first page
        fragment.onRefresh();
        // Refresh requests the first page again and replaces the list, so the size goes back from
        // 4 to 2.
        assertTrue(AppTestSupport.waitFor(() -> fragment.getListSize() == 2));
        assertEquals("504", ((HomeV3ArticleChildItem) fragment.adapterItems.get(0)).id);
    }
}
