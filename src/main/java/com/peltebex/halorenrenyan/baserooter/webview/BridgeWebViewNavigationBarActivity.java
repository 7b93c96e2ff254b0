/*
 * Opens a web page in a BridgeWebViewActivity subclass that slides in from the right, then styles
 * the system bars: dark status bar font, fitsSystemWindows on, keyboard handling off, and a white
 * navigation bar when the device has one. Each lifecycle and key callback places the superclass
 * call between NBS instrumentation calls, so the tracing wraps the inherited behavior with its
 * begin and end marks.
 */
package com.peltebex.halorenrenyan.baserooter.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halorenrenyan.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 带导航栏的HTML
 */
@NBSInstrumented
public class BridgeWebViewNavigationBarActivity extends BridgeWebViewActivity {

    /**
     * Passes the URL and title under the inherited extra keys. The context must be an Activity,
     * because it is cast to apply the slide transition after startActivity.
     */
    public static void start(Context context, String web_site, String fragment_name) {
        Intent intent = new Intent(context, BridgeWebViewNavigationBarActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, web_site);
        intent.putExtra(EXTRA_WEBSITE_TITLE, fragment_name);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Launches the same way as start, plus "has_action_bar" set to 0 for the opened activity to
     * read. The transition is applied only when the context is an Activity and is skipped for
     * other contexts.
     */
    public static void startWithoutActionBar(Context context, String web_site, String fragment_name) {
        Intent intent = new Intent(context, BridgeWebViewNavigationBarActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, web_site);
        intent.putExtra(EXTRA_WEBSITE_TITLE, fragment_name);
        intent.putExtra(EXTRA_WEBSITE_TITLE, fragment_name);
        intent.putExtra("has_action_bar", 0);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    protected void initImmersionBar() {
        // immersionBar is inherited and may be null, in which case no bar styling is applied here.
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true).fitsSystemWindows(true).keyboardEnable(false).init();
        }
    }

    @Override
    protected void setStatusBarColor() {
        if (immersionBar != null) {
            // The white colour is applied only when ImmersionBar.hasNavigationBar(this) returns true.
            if (ImmersionBar.hasNavigationBar(this)) {
                immersionBar
                        .navigationBarColor(R.color.white)
                        .init();
            }
        }
    }


    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the inherited setup falls inside the trace,
        // and the end mark is recorded after it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The key code is reported to the instrumentation before the superclass decides whether
        // the key is consumed.
        NBSActionInstrumentation.onKeyDownAction(i, this.getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The activity is reported as started before super.onStart runs, and the start end mark is
        // recorded after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());        super.onStop();
    }
}
