package com.peltebex.halorenrenyan.baserooter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.homepage.FeedbackActivity;
import com.peltebex.halorenrenyan.splash.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The other version of one-tap login, opened by the host: with no carrier network the sign-in SDK gives no token,
 * so the page sends the user on to SMS-code login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginQuickActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void launchedFromSplash() {
        SplashActivity.initFlag = "isSplashInit";
    }

    @Test
    public void withoutCarrierTokenItFallsBackToCodeLogin() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // a screen left open under it is closed by the redirect to code login
        final FeedbackActivity under = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        final LoginQuickActivity page = Robolectric.buildActivity(LoginQuickActivity.class).setup().get();

        assertTrue(AppTestSupport.waitFor(page::isFinishing));
        assertTrue(AppTestSupport.waitFor(under::isFinishing));
        assertEquals("请通过验证码登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
