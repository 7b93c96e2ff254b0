/*
 * Drives the SMS login screen against the shared test server and checks each refusal in the order
 * the screen meets it. First it asks for a code with no phone, then submits with no code, then
 * submits a wrong code after a real one has been issued. StubServer.lastCode reveals the issued
 * code, so a different one can be typed. Afterwards the activity must still be open, the session
 * logged out, and no started intent may target the home page.
 */
package com.peltebex.halorenrenyan.baserooter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * SMS login refuses an empty phone, an empty code and a wrong code with the app's own messages, and stays
 * logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The same number is typed into the field and used for every lastCode lookup, so the server's
     * record matches what the screen sent.
     */
    private static final String PHONE = "13900139000";

    @BeforeClass
    public static void startServer() {
        // Only makes sure the shared server is running before any activity sends a request; the
        // returned handle is not kept.
        AppTestSupport.server();
    }

    @Test
    public void emptyPhoneEmptyCodeAndWrongCodeAreRefused() {
        // setup() takes the activity through create, start and resume, so the inflated layout's
        // views can be looked up at once.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        EditText code = login.findViewById(R.id.et_ver_code);
        View getCode = login.findViewById(R.id.tv_btn_version_code);
        View submit = login.findViewById(R.id.tv_submit);
        final TextView notice = login.findViewById(R.id.tv_notice);

        getCode.performClick();
        // A toast posted to the main looper only reaches ShadowToast once the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        // Null shows that no code was requested while the phone field was empty.
        assertNull(StubServer.lastCode(PHONE));

        phone.setText(PHONE);
        submit.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        getCode.performClick();
        // The code request finishes off the test thread, so this polls until the server has
        // recorded a code for this phone.
        assertTrue(AppTestSupport.waitFor(() -> StubServer.lastCode(PHONE) != null));
        // editing the phone while the countdown runs does not let a new code be asked for
        phone.setText(PHONE);
        assertFalse(getCode.isEnabled());
        // Picks whichever of two fixed codes differs from the issued one, so the submit is wrong
        // whatever the server chose: an issued 0000 gives 1111, any other code gives 0000.
        String wrong = StubServer.lastCode(PHONE).equals("0000") ? "1111" : "0000";
        code.setText(wrong);
        submit.performClick();
        // the server's answer is shown under the code field
        assertTrue(AppTestSupport.waitFor(() -> notice.getVisibility() == View.VISIBLE));
        assertEquals("验证码错误或已失效", notice.getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(LoginSession.isLoggedIn());
        // Drains every intent the login activity started; none of them may name HomePageActivity,
        // and starting nothing passes too.
        for (Intent next = shadowOf(login).getNextStartedActivity(); next != null; next = shadowOf(login).getNextStartedActivity()) {
            assertNotEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
