/*
 * Builds FeedbackActivity directly for a logged-in user and checks both outcomes of pressing
 * submit. When text has been entered, the page finishes and a success toast shows once the backend
 * answers. When the field is empty, a prompt toast shows and the page stays open.
 */
package com.peltebex.halorenrenyan.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.splash.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback (nothing in the app starts it; the host opens it): the text is posted to the backend and the page
 * closes when it is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void loggedIn() throws Exception {
        // Runs before each test, so both tests start from the same flag and login whatever order
        // they run in.
        SplashActivity.initFlag = "isSplashInit";
        AppTestSupport.login("13800000015");
    }

    @Test
    public void feedbackIsPostedAndThePageCloses() {
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_main)).setText("希望增加更多城市");
        feedback.findViewById(R.id.tv_submit).performClick();

        // Submitting is asynchronous, so the test waits for the page to be finishing before it
        // reads the latest toast.
        assertTrue(AppTestSupport.waitFor(feedback::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.tv_submit).performClick();
        // The empty case is expected to be handled without a request, so one idle of the main
        // looper is enough for its toast to be posted.
        ShadowLooper.idleMainLooper();

        assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
