/*
 * Drives the upgrade flow from the settings screen. The test taps the version row until a check
 * starts UpgradeActivity, then checks the version and release notes it shows, downloads the
 * package until the button changes to the install label, and cancels.
 */
package com.peltebex.halorenrenyan.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.splash.SplashActivity;
import com.tencent.bugly.beta.Beta;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Upgrade: a check answered with a newer version opens the upgrade screen, which shows it and downloads the package.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    /**
     * Runs once before any test, so the version check and the download are answered by the test
     * server.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void upgradeShowsTheNewVersionAndDownloads() {
        // Intents started from the upgrade module are read from the application's shadow, not from
        // the settings activity's.
        final Application app = RuntimeEnvironment.getApplication();
        SplashActivity.initFlag = "isSplashInit";
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // the upgrade module starts on the application's background thread: until then a check does nothing
        assertTrue(AppTestSupport.waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next == null) {
                // Taps only while nothing has started yet, so each poll sends at most one check.
                settings.findViewById(R.id.ll_update_version).performClick();
            }
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
            // can still take it.
            return next != null && UpgradeActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        TextView version = upgrade.findViewById(R.id.tv_upgrade_version_name);
        // Only the end of the text is checked, because the view shows the version after other
        // text.
        assertTrue(version.getText().toString().endsWith("1.4.0"));
        assertEquals("1. 新增特价档期倒计时\n2. 修复已知问题", ((TextView) upgrade.findViewById(R.id.tv_upgrade_info)).getText().toString());
        final TextView download = upgrade.findViewById(R.id.tv_upgrade_download);
        download.performClick();
        // The button text changes to the install label when the download finishes.
        assertTrue(AppTestSupport.waitFor(() -> "安装".equals(download.getText().toString())));
        // The saved package must be as long as the size given in the upgrade info.
        assertEquals(Beta.getUpgradeInfo().fileSize, Beta.getStrategyTask().getSaveFile().length());

        // cancelling closes the screen
        upgrade.findViewById(R.id.tv_upgrade_no).performClick();
        // The cancel button finishes the activity.
        assertTrue(upgrade.isFinishing());
    }
}
