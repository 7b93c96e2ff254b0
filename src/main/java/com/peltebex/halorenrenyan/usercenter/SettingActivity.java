/*
 * Settings screen that lets a user open their profile, open the system app-details page, clear
 * cached files, check for an upgrade and, when launched as logged in, log out. The base class
 * hooks split the work. initData inflates the layout. initAdapters binds views, reads the login
 * flag and shows the cache size. onDataReady attaches click handlers to those views, and loadData
 * sets the title and version label. onDataReady and loadData use fields assigned in initAdapters,
 * so they must run after it. The lifecycle overrides at the end only wrap the superclass calls in
 * performance-tracing hooks.
 */
package com.peltebex.halorenrenyan.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.SessionCleaner;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.bugly.beta.Beta;
import com.tencent.qcloud.presentation.business.LoginBusiness;

import library.util.fileutil.CacheManager;

@NBSInstrumented
public class SettingActivity extends HaloBaseHttpAppActivity {

    /**
     * Intent extra key shared by launch, which writes the login state, and initAdapters, which
     * reads it back.
     */
    private static final String TAG_LOGIN_KEY = "TAG_LOGIN";
    public NBSTraceUnit _nbs_trace;
    private LinearLayout myDataLayout, cacheClearLayout, updateVersionLayout, myMessageLayout;
    private TextView cacheText, codeText, loginOutText;
    /**
     * Copied from the launch extra: true shows the logout text, and false or absent hides it.
     */
    private boolean loggedIn;

    // 显示当前缓存大小
    private void showCacheSize() {
        // Any failure while measuring the cache is only printed, and the label keeps its previous
        // text.
        try {
            String cacheSize = CacheManager.getTotalCacheSize(getActivity());
            cacheText.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the versionName of this app's own package. If the package manager cannot find it, this
     * returns the empty string, so loadData would show just "V".
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Puts the login state in the intent so the new screen can decide whether to offer logout. The
     * false is passed to ActivityLauncher.start as is.
     */
    public static void launch(Activity activity, Boolean isLogin) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra(TAG_LOGIN_KEY, isLogin);
        ActivityLauncher.start(activity, intent, false);
    }

    public static void openAppDetails(Context context, String packageName){
        Intent appDetailIntent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // On API 9 and up, the public settings action is used with a package URI; for example,
        // packageName "com.example" gives "package:com.example". Below that, the settings
        // component is addressed directly, and the extra key depends on whether the level is
        // exactly 8.
        if (apiLevel >= 9) { //2.3（ApiLevel 9）以上，使用SDK提供的接口
            appDetailIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", packageName, null);
            appDetailIntent.setData(uri);
        } else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
            appDetailIntent.setAction(Intent.ACTION_VIEW);
            appDetailIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            appDetailIntent.putExtra(apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName", packageName);
        }
        // Required because context may be a non-Activity context, and starting an activity from
        // one needs a new task.
        appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(appDetailIntent);
    }

    @Override
    public void initData( Bundle savedInstanceState) {
        // The layout must be set here because initAdapters looks up its views by id.
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // Each handler below dereferences a field assigned in initAdapters, so that method must
        // have run before this point. The enter and exit calls bracket every click for tracing.
        myDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                UserInfoActivity.launch(getActivity());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        myMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openAppDetails(getContext(), getPackageName());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        cacheClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                new MaterialDialog.Builder(getActivity())
                .content(R.string.clear_cache)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .positiveColorRes(R.color.app_theme_main_color)
                .negativeColorRes(R.color.app_theme_main_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // In-memory images are cleared before the disk caches. The size is then
                        // measured again so the label shows the new total straight away.
                        Glide.get(getActivity()).clearMemory();
                        CacheManager.clearAllCache(getActivity());
                        showCacheSize();
                        ToastUtil.showToast(getActivity(), getString(R.string.clear_cache_over));
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        updateVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Beta.checkUpgrade();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        loginOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                new MaterialDialog.Builder(SettingActivity.this)
                .content("退出登录")
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .positiveColorRes(R.color.app_theme_main_color)
                .negativeColorRes(R.color.app_theme_main_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Local session data is cleared first. The logout call then runs with no
                        // callback, so its result is not awaited. The quick-login screen is
                        // started before this screen finishes.
                        SessionCleaner.clearUserSession(SettingActivity.this);
                        LoginBusiness.logout(null);
                        LoginNavigator.getInstance().launchQuickLogin(SettingActivity.this);
                        dialog.dismiss();
                        SettingActivity.this.finish();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        myDataLayout = (LinearLayout) findViewById(R.id.ll_my_data);
        cacheClearLayout = (LinearLayout) findViewById(R.id.ll_cache_clear);
        loginOutText = (TextView) findViewById(R.id.tv_login_out);
        myMessageLayout = (LinearLayout) findViewById(R.id.ll_my_message);
        updateVersionLayout = (LinearLayout) findViewById(R.id.ll_update_version);
        codeText = (TextView) findViewById(R.id.tv_code);
        cacheText = (TextView) findViewById(R.id.tv_cache);
        // Defaults to false when the extra is missing, for example in an intent not built by
        // launch, and that hides logout.
        loggedIn = getIntent().getBooleanExtra(TAG_LOGIN_KEY, false);
        if (loggedIn) {
            loginOutText.setVisibility(View.VISIBLE);

        } else {
            loginOutText.setVisibility(View.GONE);
        }
        // Runs here, once the views are bound, so the cache label is filled when the screen first
        // opens.
        showCacheSize();
    }

    @Override
    public void loadData() {
        super.loadData();
        setCenterTitle("设置");
        topBarCenterTitle.setContentDescription("SettingActivity");
        // For example, versionName "1.2.0" shows "V1.2.0".
        codeText.setText("V"+getVersionName(getContext()));
    }

    /**
     * Tracing starts before super.onCreate so the measured span covers the base class setup. The
     * remaining overrides likewise place each super call between begin and end hooks.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
