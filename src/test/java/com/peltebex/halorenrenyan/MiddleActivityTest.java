/*
 * Checks that a deep link handed to MiddleActivity before the home screen exists is held and then
 * opened as a hotel detail once HomePageActivity is set up. The test first logs in through the
 * server, saves a region code and sets SplashActivity's static initFlag, so the app starts in a
 * logged-in, located state.
 */
package com.peltebex.halorenrenyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.microquation.linkedme.android.util.LinkProperties;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.halorenrenyan.hotel.HotelDetailActivityV4;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Deep links: a link handed over while the home screen is not running opens its detail once the home screen loads.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddleActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void deepLinkOpensItsDetailAfterTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity.initFlag = "isSplashInit";
        // Logs in through the server and stores the session the way the login screen does, before
        // the link is handled.
        AppTestSupport.login("13800000144");
        AddressStore.put("hladcode", "310100");
        // what the deep-link stand-in hands to the handle activity for https://lkme.cc/a?view=hotel_detail&detailid=102
        Intent link = new Intent(app, MiddleActivity.class).putExtra("lmLinkProperties",
                LinkProperties.fromUri(Uri.parse("https://lkme.cc/a?view=hotel_detail&detailid=102")));

        // MiddleActivity must finish right away, without yet opening the detail.
        assertTrue(Robolectric.buildActivity(MiddleActivity.class, link).setup().get().isFinishing());
        // Built with no intent of its own, the home screen is the one that has to open the held
        // link.
        Robolectric.buildActivity(HomePageActivity.class).setup();

        Intent detail = null;
        // getNextStartedActivity removes each intent in start order, so this drains them all and
        // keeps the last detail intent.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (HotelDetailActivityV4.class.getName().equals(next.getComponent().getClassName())) {
                detail = next;
            }
        }
        // If no detail was started, detail stays null and the test fails here; 102 is the detailid
        // in the link.
        assertEquals("102", detail.getStringExtra("HOTEL_ID"));
    }
}
