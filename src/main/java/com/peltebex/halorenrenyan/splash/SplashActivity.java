/*
 * Runs the launch screen: it asks for location and storage permissions, then, granted or not,
 * starts the IM SDK and a SplashTimer that one second later reports whether the user is logged in.
 * A logged-in user gets a banner request and a five-second countdown over the ad image; otherwise
 * the target is set to login and enterApp runs at once. The countdown thread, the main-thread
 * SplashHandler and the request and image callbacks share countdown and autoJump, and each exit
 * taken once the countdown has started sets autoJump false and countdown -1 so the loop stops and
 * no second jump follows. enterApp finishes the activity after routing to the guide, home or login
 * screen.
 */
package com.peltebex.halorenrenyan.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.util.ToastUtil;
import com.common.log.Logger;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.permission.PermissionDeniedHandler;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.halorenrenyan.manager.AmapLocationHelper;
import com.peltebex.halorenrenyan.manager.BannerManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.qcloud.presentation.business.InitBusiness;

import java.lang.ref.WeakReference;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.bean.BannerBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.preference.PreferenceHelper;

@NBSInstrumented
public class SplashActivity extends HaloBaseHttpAppActivity implements SplashCallback {

    /**
     * Set to "isSplashInit" in initData; being static, it stays set for the life of the process.
     */
    public static String initFlag;

    /**
     * Passed as the tag of the banner request; the result and error callbacks compare their url
     * argument against it to pick out the banner response.
     */
    private static final String BANNER_REQUEST_TAG = "request_event_banner";

    private SplashTimer splashTimer;

    private final int mode = 0;
    private final String logTag = "SplashActivity";

    private int maxWait = 100;
    private TextView countdownText;
    private ImageView adImage;
    // 启动页结束后跳转目标：1=首页 2=登录
    private int launchTarget = 1;
    /**
     * Seconds left; volatile because the countdown thread reads and decrements it while the main
     * thread resets it to 5 or sets it to -1 to end the loop.
     */
    private volatile int countdown = 30;
    /**
     * Set only once the ad image has loaded; until then tick messages leave the countdown text
     * unchanged.
     */
    private boolean imageReady = false;
    /**
     * True while the countdown may still open the next screen by itself; any manual or fallback
     * jump clears it so message 2 is ignored.
     */
    private volatile boolean autoJump = true;
    /**
     * Delivers the thread's tick (1) and finish (2) messages on the main thread.
     */
    private Handler handler = new SplashHandler(this);
    // 是否已经启动了倒计时
    private boolean started = false;

    // ---- SplashCallback 回调 ----

    @Override
    public void onAdReady() {
        launchTarget = 1; // 跳转首页
        // The started flag inside makes a repeat call do nothing.
        startCountdown();
    }

    @Override
    public void onFirstLaunch() {
        launchTarget = 2; // 跳转登录
        // No countdown thread exists on this path, so the next screen is opened directly.
        enterApp();
    }

    @Override
    public boolean isReturningUser() {
        return LoginSession.isLoggedIn();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initFlag = "isSplashInit";
        setContentView(R.layout.activity_splash);
        // From Lollipop on, the top system inset is replaced with 0 so the layout extends under
        // the now transparent status bar, while left, right and bottom insets keep their values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @TargetApi(20)
                @Override
                public WindowInsets onApplyWindowInsets(View view, final WindowInsets windowInsets) {
                    final WindowInsets defaultInsets = view.onApplyWindowInsets(windowInsets);
                    return defaultInsets.replaceSystemWindowInsets(
                            defaultInsets.getSystemWindowInsetLeft(),
                            0,
                            defaultInsets.getSystemWindowInsetRight(),
                            defaultInsets.getSystemWindowInsetBottom());
                }
            });
            // Asks for insets to be dispatched again so the new listener applies to the current
            // window.
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }

    }

    private void goHome() {
        HomePageActivity.start((Context) this);
    }

    /** 跳转登录 */
    private void openMainFlow() {
        LoginNavigator.getInstance().launchQuickLogin(this);
    }

    private void enterApp() {
        // An empty guide_flag_v1 preference means the guide screen opens, receiving launchTarget,
        // instead of home or login.
        if (TextUtils.isEmpty(PreferenceHelper.getInstance().getString(SplashActivity.this, "guide_flag_v1"))) {
            GuideActivity.start(SplashActivity.this, launchTarget);
        } else {
            if (launchTarget == 1) {
                goHome();
            } else if (launchTarget == 2) {
                openMainFlow();
            }
        }
        // Runs in every branch, including a launchTarget other than 1 or 2, where no screen is
        // opened.
        finish();
    }

    private void initBusiness() {
        SharedPreferences userSharedPreferences = SplashActivity.this.getSharedPreferences("data", MODE_PRIVATE);
        // The log level comes from the "data" preferences, defaulting to the DEBUG ordinal when
        // nothing is stored.
        int loglvl = userSharedPreferences.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
        // 初始化IM SDK
        InitBusiness.start(PelteBexApplication.getInstance(), loglvl, ApiConfig.isReleaseEnv());

        // 初始化启动计时器
        splashTimer = new SplashTimer(this);
        // After one second the timer calls back into onAdReady or onFirstLaunch.
        splashTimer.schedule();
    }

    // 判断当前是否运行在主进程
    private boolean isMainProcess() {
        // Returns true only if a running process entry has this pid and a name equal to the
        // package name; a secondary process named package:suffix fails the name match.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));

        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();

        int myPid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public NBSTraceUnit traceUnit;

    private void cancelNotifications() {
        NotificationManager manager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notifications this app has posted.
        manager.cancelAll();
    }

    /**
     * 请求广告并启动倒计时，倒计时结束且非用户点击时自动跳转。
     */
    private void startCountdown() {
        // Makes repeat calls no-ops, so one activity starts at most one banner request and one
        // countdown thread.
        if (started) return;
        started = true;
        // Starts at five seconds; the banner result and the image load each reset it to 5.
        countdown = 5;
        requestBanner(true);
        // Tapping the countdown text opens the next screen at once; autoJump false blocks message
        // 2 and countdown -1 ends the loop after its current sleep.
        countdownText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                autoJump = false;
                enterApp();
                countdown = -1;
            }
        });
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs while countdown is 0 or more: starting from 5 that is six passes of about
                // one second, one tick per pass, unless another thread resets it to 5 or sets -1.
                while (countdown >= 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                    countdown--;
                }
                // 非用户点击跳转的，才启动Main页面
                if (autoJump) {
                    // The handler checks autoJump again, since a click may clear it between this
                    // check and delivery.
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Static with a weak reference so queued messages do not keep the activity reachable.
     */
    private static class SplashHandler extends Handler {

        private WeakReference<SplashActivity> activityRef;

        private SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    // The count is read at delivery time, so it may already be one lower than when
                    // the tick was sent; nothing shows before the image is ready.
                    if (activity.imageReady && activity.countdown >= 0)
                        activity.countdownText.setText(activity.countdown + " 跳过");
                    break;
                case 2:
                    if (activity.autoJump) {
                        // Cleared before enterApp so a duplicate message 2 cannot open a second
                        // screen.
                        activity.autoJump = false;
                        activity.enterApp();
                    }
                    break;
            }
        }
    }

    private void requestBanner(boolean isShowDialog) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("module", "0")
                .build();
        // isShowDialog only picks between the two values in the third argument; the response comes
        // back through onRequestResult or onRequestError on this activity.
        HaloRequestManager.getInstance(SplashActivity.this).send(2001, 4002, isShowDialog ? 3001 : 3002, 5004, BANNER_REQUEST_TAG, params, ApiConfig.hotelBannerV2Url, BannerBean.class, SplashActivity.this);
    }

    public void onStart(String url, int id, String requestCode) {

    }

    @Override
    public void onRequestResult(String url, int id, String requestCode, BaseHaloBean baseHaloBean) {
        switch (url) {
            case BANNER_REQUEST_TAG:
                // Any banner response restarts the countdown at 5, whatever the thread has already
                // counted.
                countdown = 5;
                // iRet "1" with a non-empty list shows the first banner; every other outcome falls
                // through to the jump below, with a toast of info when iRet is not "1".
                if ("1".equals(baseHaloBean.iRet)) {
                    final BannerBean banner = (BannerBean) baseHaloBean;
                    if (banner.data != null && banner.data.list.size() > 0) {
                        // From API 17, a destroyed activity stops here without touching views or
                        // jumping.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                            return;
                        }
                        adImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                // Only a banner whose type is non-empty and not "blank" reacts to
                                // taps; enterApp runs first, then, when the target is home, the
                                // first item goes to BannerManager.handleItemClick.
                                if (!TextUtils.isEmpty(banner.data.list.get(0).type) && !"blank".equals(banner.data.list.get(0).type)) {
                                    autoJump = false;
                                    countdown = -1;
                                    enterApp();
                                    if (launchTarget == 1) {
                                        BannerManager.handleItemClick(banner.data.list.get(0), SplashActivity.this);
                                    }
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        adImage.setVisibility(View.VISIBLE);
                        com.bumptech.glide.Glide.with(SplashActivity.this).load(banner.data.list.get(0).src).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.color.transparent).crossFade().error(R.color.transparent).listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean b) {
                                // A failed image load skips the ad and jumps at once.
                                autoJump = false;
                                countdown = -1;
                                enterApp();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // 广告图片加载完成后显示倒计时
                                if (countdown > 0) countdown = 5;
                                // The reset above is skipped once countdown is 0 or below, so a
                                // finished or cancelled countdown is not revived; showing the text
                                // and setting imageReady lets ticks display the count.
                                countdownText.setVisibility(View.VISIBLE);
                                imageReady = true;
                                return false;
                            }
                        }).into(adImage);
                        // Returning here leaves the jump to the countdown, a click or the image
                        // callbacks.
                        return;
                    }
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), baseHaloBean.info);
                }
                // Reached for an iRet other than "1", null data or an empty list: the ad is
                // skipped and the next screen opened.
                autoJump = false;
                countdown = -1;
                enterApp();
                break;
        }
    }

    @Override
    public void onRequestError(String url, int id, String requestCode, BaseHaloBean baseHaloBean) {
        switch (url) {
            case BANNER_REQUEST_TAG:
                // A failed request skips the ad the same way.
                autoJump = false;
                countdown = -1;
                enterApp();
                break;
        }
    }

    @Override
    protected boolean useImmersionBar() {
        // Returns false so the base class's immersion bar is not used; initData sets the status
        // bar itself.
        return false;
    }

    @Override
    public void initAdapters() {
        countdownText = (TextView) findViewById(R.id.tv_time);

        if(countdownText != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) countdownText.getLayoutParams();
            // Places the countdown below the status bar: its height plus the dp_20 dimension, so
            // 72 px and 60 px give a 132 px top margin; the cast needs a FrameLayout parent.
            lp.topMargin = (int) (DisplayUtil.getStatusBarHeight((Context) SplashActivity.this) + getResources().getDimension(R.dimen.dp_20));

            countdownText.setLayoutParams(lp);
        }

        adImage = (ImageView) findViewById(R.id.iv_ad);
    }

    @Override
    public void loadData() {
        super.loadData();

        // Both the granted and denied paths call initBusiness, so the splash flow goes on either
        // way; location starts only when granted.
        com.yanzhenjie.permission.AndPermission.with(SplashActivity.this).runtime().permission(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).rationale(new PermissionDeniedHandler()).onGranted(new com.yanzhenjie.permission.Action<List<String>>() {//权限同意
            @Override
            public void onAction(List<String> permissions) {
                Logger.e("permission", "location:授权定位权限");

                // The location result is only logged.
                AmapLocationHelper.getInstance().startLocation(new AmapLocationHelper.LocationCallback() {
                    @Override
                    public void onLocationSuccess() {
                        Logger.e("location", "location:定位成功");
                    }

                    @Override
                    public void onLocationFailed() {
                        Logger.e("location", "location:定位失败");
                    }
                });
                initBusiness();
            }
        }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {//权限被拒绝
            @Override
            public void onAction(@NonNull List<String> permissions) {
                Logger.e("permission", "location:拒绝定位权限1");
                initBusiness();
            }
        }).start();

        // On API 28 and up, the countdown text's insets listener stores the notch's top safe inset
        // in DisplayUtil.safeInsetTop when the cutout has bounding rects, and returns the insets
        // unchanged.
        if (Build.VERSION.SDK_INT >= 28) {
            countdownText.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        //获取刘海屏对象
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if (cutout == null) {
                            Logger.e(logTag, "cutout==null, is not notch screen");
                        } else {
                            //刘海区域的边界矩形
                            List<Rect> rects = cutout.getBoundingRects();
                            if (rects == null || rects.size() == 0) {
                                Logger.e(logTag, "rects==null || rects.size()==0, is not notch screen");
                            } else {
                                Logger.e(logTag, "rect size:" + rects.size());
                                for (Rect r : rects) {
                                    Logger.e(logTag, "cutout.getSafeInsetTop():" + cutout.getSafeInsetTop() + ", cutout.getSafeInsetBottom():" + cutout.getSafeInsetBottom() + ", cutout.getSafeInsetLeft():" + cutout.getSafeInsetLeft() + ", cutout.getSafeInsetRight():" + cutout.getSafeInsetRight() + ", cutout.rects:" + r);
                                }

                                DisplayUtil.safeInsetTop = cutout.getSafeInsetTop();
                            }
                        }
                    }
                    return insets;
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing hooks bracket the super call here and in the lifecycle overrides below.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location and detaches the timer callback, so a pending one-second post does
        // nothing after destroy.
        AmapLocationHelper.getInstance().release();
        if (splashTimer != null) splashTimer.release();
        // Ends the countdown loop and keeps message 2 from opening another screen.
        autoJump = false;
        countdown = -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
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
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }
}
