package com.peltebex.halorenrenyan.baserooter.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.baserooter.webview.bean.JsBaseBean;
import com.peltebex.halorenrenyan.baserooter.webview.bean.JsParams;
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
import library.util.JsonUtil;

/**
 * A banner link opens the web page, and the page's JS calls reach the app's handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewActivityTest {
    private String bridgePage;

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void setUp() {
        SplashActivity.initFlag = "isSplashInit";
        bridgePage = AppTestSupport.server().baseUrl() + "page/bridge.html";
    }

    private BridgeWebViewActivity openBannerLink() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BannerManager.handleItemClick(new BannerItem("link", bridgePage), host);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), web.getComponent().getClassName());
        return Robolectric.buildActivity(BridgeWebViewActivity.class, web).setup().get();
    }

    @Test
    public void bannerLinkOpensTheWebPage() {
        BridgeWebViewActivity page = openBannerLink();

        assertEquals(bridgePage, page.webSite);
        assertEquals(bridgePage, page.webView.getUrl());
    }

    @Test
    public void pageHotelDetailOpensThatHotel() {
        BridgeWebViewActivity page = openBannerLink();

        // what WebViewJavascriptBridge.callHandler on the page calls
        page.webView.new NativeBridge().callHandler("halo_fun_page",
                "{\"goto_page\":\"hotel_detail\",\"goto_page_params\":{\"detail_id\":\"101\"}}", null);
        AppTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(HotelDetailActivityV4.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("HOTEL_ID"));
    }

    @Test
    public void tokenRegionAnswersTheSessionTokenAndRegion() throws Exception {
        UserLoginBean login = AppTestSupport.login("13800000014");
        AddressStore.put("hladcode", "310100");
        BridgeWebViewActivity page = openBannerLink();
        final String[] answer = new String[1];

        JsActionDispatcher.create().dispatch(new JsParams(page, page.rootView,
                new JsBaseBean("halo_fun_page", "{\"get_token_region\":\"1\"}"), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        answer[0] = data;
                    }
                }));

        java.util.Map<?, ?> result = JsonUtil.fromJson(answer[0], java.util.Map.class);
        java.util.Map<?, ?> tokenRegion = JsonUtil.fromJson((String) result.get("get_token_region"), java.util.Map.class);
        assertEquals(login.data.token, tokenRegion.get("token"));
        assertEquals("310100", tokenRegion.get("hladcode"));
    }
}
