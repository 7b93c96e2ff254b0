/*
 * Sends push broadcasts to the app the way the push SDK delivers them, and checks three outcomes:
 * an opened hotel notification starts its detail when logged in; when logged out it asks for login
 * and keeps the route in preferences; and a received message posts MyMessageChangeEvent on the
 * default EventBus.
 */
package com.peltebex.halorenrenyan.baserooter.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.login.LoginQuickAliActivity;
import com.peltebex.halorenrenyan.eventbus.MyMessageChangeEvent;
import com.peltebex.halorenrenyan.hotel.HotelDetailActivityV4;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import library.util.preference.PreferenceHelper;

/**
 * Push: an opened notification routes by its type/value; a received message refreshes the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    /**
     * The value field holds a JSON object encoded as a string, so it is parsed twice; the
     * logged-out test expects the inner JSON stored as is.
     */
    private static final String HOTEL_PUSH = "{\"type\":\"app\",\"value\":\"{\\\"page\\\":\\\"hoteldetail\\\",\\\"id\\\":\\\"101\\\"}\"}";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /**
     * The category is the app's package name, and idling the main looper delivers the broadcast
     * before the caller reads its effects.
     */
    private static Application push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra));
        ShadowLooper.idleMainLooper();
        return app;
    }

    @Test
    public void openedPushForAHotelOpensItsDetail() throws Exception {
        // A stored session lets the open go straight to the detail instead of the login screen.
        AppTestSupport.login("13800000143");

        Application app = push("cn.jpush.android.intent.NOTIFICATION_OPENED", HOTEL_PUSH);

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(HotelDetailActivityV4.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("HOTEL_ID"));
    }

    @Test
    public void loggedOutKeepsTheRouteAndAsksToLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        LoginSession.logout(app);
        // Clears LoginNavigator's quick-login redirect so the push itself decides which screen
        // starts.
        LoginNavigator.getInstance().resetQuickLoginRedirect();

        push("cn.jpush.android.intent.NOTIFICATION_OPENED", HOTEL_PUSH);

        assertEquals(LoginQuickAliActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The type and value are kept under jpush_type and jpush_value in preferences while the
        // user is sent to log in.
        assertEquals("app", PreferenceHelper.getInstance().getString(app, "jpush_type"));
        assertEquals("{\"page\":\"hoteldetail\",\"id\":\"101\"}", PreferenceHelper.getInstance().getString(app, "jpush_value"));
    }

    public static class Listener {
        MyMessageChangeEvent event;

        @Subscribe
        public void onEvent(MyMessageChangeEvent event) {
            this.event = event;
        }
    }

    @Test
    public void receivedMessageRefreshesTheMessages() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            // An empty value is enough; EventBus delivers on the posting thread by default, so the
            // field is set once push returns.
            push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"message\",\"value\":\"\"}");
            assertNotNull(listener.event);
        } finally {
            // Unregistering in finally keeps the default bus from holding this listener for later
            // tests, even when the assert fails.
            EventBus.getDefault().unregister(listener);
        }
    }
}
