/*
 * Opens BridgeWebViewActivity the way a banner tap does, then calls the page's native bridge
 * handler directly and reads the JavaScript it evaluates back into the WebView. openBannerLink
 * routes a link banner through BannerManager from a bare host activity and builds the web activity
 * from the intent that was started. The JS test logs in and stores a region code first, because
 * the answer to the first call must carry both the token and that code. It then checks that a
 * later navigation call leaves the last evaluated script untouched.
 */
package com.peltebex.halorenrenyan.baserooter.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.hotel.HotelDetailActivityV4;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.manager.BannerManager;
import com.peltebex.halorenrenyan.splash.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import library.bean.BannerItem;

/**
 * A banner link opens the web page, and the page's JS calls reach the app's handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewActivityTest {
    /**
     * Rebuilt in setUp from the running server's base URL, so each test points at the page that
     * server serves.
     */
    private String bridgePage;

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void setUp() {
        // A static field, so it is set again before every test rather than relying on an earlier
        // one.
        SplashActivity.initFlag = "isSplashInit";
        bridgePage = AppTestSupport.server().baseUrl() + "page/bridge.html";
    }

    private BridgeWebViewActivity openBannerLink() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A link-type banner carries the page URL; the next line requires that host's next started
        // intent is the web activity.
        BannerManager.handleItemClick(new BannerItem("link", bridgePage), host);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Built from that exact intent so the activity sees whatever extras BannerManager put on
        // it.
        return Robolectric.buildActivity(BridgeWebViewActivity.class, web).setup().get();
    }

    @Test
    public void bannerLinkOpensTheWebPage() {
        BridgeWebViewActivity page = openBannerLink();

        // Both the URL kept by the activity and the URL the view loaded must equal the banner's
        // link.
        assertEquals(bridgePage, page.webSite);
        assertEquals(bridgePage, page.webView.getUrl());
    }

    @Test
    public void pageCallsAnswerOnlyTheirOwnResultsAndOpenTheHotel() throws Exception {
        UserLoginBean login = AppTestSupport.login("13800000014");
        AddressStore.put("hladcode", "310100");
        BridgeWebViewActivity page = openBannerLink();
        android.webkit.WebView shown = (android.webkit.WebView) page.webView.getView();
        // Page-finished is fired by hand on the shadow's client, so the activity's page-ready
        // handling runs before any bridge call is made.
        shadowOf(shown).getWebViewClient().onPageFinished(shown, bridgePage);

        // what WebViewJavascriptBridge.callHandler(name, data, callback) on the page calls
        page.webView.new NativeBridge().callHandler("halo_fun_page", "{\"get_token_region\":\"1\"}", "cb_1");
        // The answer script names the callback id, so cb_1 appearing in the last evaluated script
        // means this call has been answered.
        AppTestSupport.waitFor(() -> String.valueOf(shadowOf(shown).getLastEvaluatedJavascript()).contains("cb_1"));
        String answer = shadowOf(shown).getLastEvaluatedJavascript();
        assertTrue(answer.contains(login.data.token) && answer.contains("310100"));

        // a later call that asks for no values gets no answer, not the values of the call before
        page.webView.new NativeBridge().callHandler("halo_fun_page",
                "{\"goto_page\":\"hotel_detail\",\"goto_page_params\":{\"detail_id\":\"101\"}}", "cb_2");
        // An activity start being queued marks the navigation call as done; peek leaves the intent
        // for the get below.
        AppTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(answer, shadowOf(shown).getLastEvaluatedJavascript());
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(HotelDetailActivityV4.class.getName(), detail.getComponent().getClassName());
        // detail_id from goto_page_params must arrive as the HOTEL_ID extra.
        assertEquals("101", detail.getStringExtra("HOTEL_ID"));
    }
}
