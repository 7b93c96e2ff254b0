/*
 * Opens the same bridge web page as its parent, with a title bar through start or full screen
 * through openUrl; neither checks for login.
 */
package com.peltebex.halorenrenyan.baserooter.webview;

import android.content.Context;
import android.content.Intent;

import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;

/**
 * 酒店、宴会厅的全景页面
 */
public class BridgeWebViewHallActivity extends BridgeWebViewActivity {

    public static void start(Context context, String web_site, String title) {
        Intent intent = new Intent(context, BridgeWebViewHallActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, web_site);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        ActivityLauncher.start(context, intent, false);
    }

    /**
     * 全屏打开全景，不显示标题栏
     */
    public static void openUrl(Context context, String web_site, String title) {
        Intent intent = new Intent(context, BridgeWebViewHallActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, web_site);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        // The parent's initAdapters reads this, and 0 hides the title frame.
        intent.putExtra("has_action_bar", 0);
        ActivityLauncher.start(context, intent, false);
    }
}
