/*
 * Shows an About screen that displays the app's version name and opens the user agreement and
 * privacy pages in BridgeWebViewActivity when their links are tapped. Setup runs through the base
 * class hooks: initContentView inflates the layout, initParams binds the TextViews, and initViews
 * and initListeners then fill and wire them. The unannotated lifecycle and key methods wrap each
 * super call with NBS tracing calls, so the platform behavior itself is unchanged. start builds
 * the Intent, stores the login flag under LOGIN_TAG and hands it to ActivityLauncher.
 */
package com.peltebex.halorenrenyan.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.webview.BridgeWebViewActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class AboutUsActivity extends HaloBaseHttpAppActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * The Intent extra key that start uses to store the Boolean login flag.
     */
    private static final String LOGIN_TAG = "TAG_LOGIN";

    public static void start(Activity activity, Boolean isLogin) {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        intent.putExtra(LOGIN_TAG, isLogin);
        ActivityLauncher.startActivity(activity, intent, false);
    }

    /**
     * Static, so it can be called with any Context. It asks the package manager for this app's own
     * PackageInfo with flags 0 and returns its versionName. If NameNotFoundException is thrown,
     * the stack trace is printed and the empty string is returned.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * All four TextViews are found in activity_about_us, which initContentView sets.
     */
    private TextView versionText,updateDescText,userAgreementText,privacyPolicyText;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
    }


    @Override
    public void initViews() {
        super.initViews();
        rootView.setContentDescription("SettingActivity");
        // Needs initParams to have set versionText first. A version name of "1.2.0" shows as
        // "Version1.2.0", with no space; a failed lookup shows just "Version".
        versionText.setText("Version"+getVersionName(getActivity()));
    }

    @Override
    public void initParams() {
        super.initParams();
        // initViews and initListeners read these views, and they stay null until this runs.
        versionText=(TextView)findViewById(R.id.tv_version);
        updateDescText=(TextView)findViewById(R.id.tv_update_desc);
        userAgreementText=(TextView)findViewById(R.id.tv_user_agreement);
        privacyPolicyText=(TextView)findViewById(R.id.tv_privacy_policy);
    }

    /**
     * Tracing starts before super.onCreate, so the base class's creation work falls inside the
     * traced span. The end marker comes after it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AboutUsActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    /**
     * The key event is reported first, then the default handling runs, so the return value is
     * whatever the superclass decides.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AboutUsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The begin and end calls bracket super.onRestart, so the measured span covers just the
     * restart work.
     */
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AboutUsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * The resume work in super.onResume is bracketed the same way as in onRestart.
     */
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AboutUsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The monitor learns of the start before super.onStart runs, and the end marker is recorded
     * after it.
     */
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AboutUsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * The stop is reported before super.onStop, and no end marker follows.
     */
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AboutUsActivity.class.getName());
        super.onStop();
    }


    @Override
    public void initListeners() {
        super.initListeners();

        // Each tap opens the agreement page with a Chinese title, the second argument being the
        // page address and the third its title.
        userAgreementText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                BridgeWebViewActivity.start(AboutUsActivity.this, "https://m.venue.example/term", "用户使用协议");
            }
        });

        privacyPolicyText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                BridgeWebViewActivity.start(AboutUsActivity.this, "https://m.venue.example/privacy", "隐私协议");
            }
        });

    }


}
