/*
 * Sets up the app's third-party SDKs when the process starts. onCreate first stores the instance
 * in a static field, because the Bugly, location and LinkedME setup and the background thread read
 * it. It then starts a background thread for the slower setup: X5, the downloader, share keys,
 * Bugly upgrades and LeakCanary. Meanwhile it sets up image loading, push, deep links, IM,
 * statistics and location on the main thread, so the two groups run at the same time with no set
 * order between them. A lifecycle callback restyles the status bar of the one-click login and auth
 * web screens when they start.
 */
package com.peltebex.halorenrenyan;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.PushTagManager;
import com.peltebex.halorenrenyan.chat.utils.ChatInitUtil;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.halorenrenyan.manager.AmapLocationHelper;
import com.peltebex.halorenrenyan.usercenter.UpgradeActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.microquation.linkedme.android.LinkedME;
import com.mobile.auth.gatewayauth.activity.AuthWebVeiwActivity;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Application
 */
@NBSInstrumented
public class PelteBexApplication extends Application {

    /**
     * Assigned first in onCreate, so getInstance returns null before that point.
     */
    private static PelteBexApplication instance;

    /**
     * 网络请求超时时间
     */
    private static final int CONNECT_TIMEOUT = 10;
    /**
     * These timeouts are in seconds and apply to the OkHttp client that Glide uses.
     */
    private static final int READ_TIMEOUT = 10;
    private static final int WRITE_TIMEOUT = 10;

    private static boolean glideTagIdSet = false;

    /**
     * Written by the background thread in initInBackground. It stays null until that thread
     * reaches LeakCanary.install, and stays null for good in the LeakCanary analyzer process.
     */
    private com.squareup.leakcanary.RefWatcher proxyCache;

    /**
     * The application context must be a PelteBexApplication or the cast throws; callers must
     * handle a null result.
     */
    public static com.squareup.leakcanary.RefWatcher getProxyCache(Context context) {
        PelteBexApplication application = (PelteBexApplication) context.getApplicationContext();
        return application.proxyCache;
    }


    public static PelteBexApplication getInstance() {
        // Null if called before onCreate has run.
        return instance;
    }

    /**
     * 设置 StrictMode
     */
    private void setStrictMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }

    /**
     * 初始化IM SDK
     */
    private void initIMSDK() {
        // ChatInitUtil runs in every process. The offline push listener is registered only in the
        // main process.
        ChatInitUtil.init(this);

        if (MsfSdkUtils.isMainProcess(this)) {
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // A notification is shown only when the group option is ReceiveAndNotify.
                    // Offline pushes with any other option are dropped without a notification.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        //消息被设置为需要提醒
                        notification.doNotify(getApplicationContext(), R.mipmap.ic_launcher_1);
                    }
                }
            });
        }
    }

    /**
     * 下载工具
     */
    private void initDownloader() {
        // 是否打印日志
        FileDownloadLog.NEED_LOG = ApiConfig.isDebugEnabled();
        // Connect and read timeouts are 15000 ms, and download logging follows
        // ApiConfig.isDebugEnabled.
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                .connectTimeout(15000)
                .readTimeout(15000))).commit();
    }

    /**
     * 初始化腾讯统计
     */
    private void initStatistics() {
        // Tencent statistics debug output is on in every environment except release.
        StatConfig.setDebugEnable(!ApiConfig.isReleaseEnv());
        // Registers activity lifecycle callbacks so the statistics SDK tracks page views without
        // calls in each activity.
        StatService.registerActivityLifecycleCallbacks(this);
    }


    /**
     * Runs on the background thread, so it overlaps with the main-thread setup in onCreate.
     */
    private void initBugly() {
        // 自动初始化升级模块
        Beta.autoInit = true;
        // 关闭自动检查更新
        Beta.autoCheckUpgrade = false;
        // 设置升级检查周期为60s，60s内SDK不重复向后台请求策略
        Beta.upgradeCheckPeriod = 60 * 1000;
        // 设置延迟初始化为 5s
        Beta.initDelay = 5 * 1000;
        // 设置通知栏大图标
        Beta.largeIconId = R.mipmap.ic_launcher_1;
        // 设置通知栏小图标
        Beta.smallIconId = R.mipmap.ic_launcher_1;
        // 添加可显示弹窗的Activity
        Beta.canShowUpgradeActs.add(HomePageActivity.class);

        Beta.showInterruptedStrategy = true;
        // 关闭热更新能力
        Beta.enableHotfix = false;
        // 非正式环境设置为开发设备
        Bugly.setIsDevelopmentDevice(instance, !ApiConfig.isReleaseEnv());
        // 有更新策略时打开升级页面
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                // Any non-null strategy opens UpgradeActivity, whether the check was manual or
                // silent. FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
                // application context, not from an activity.
                if (strategy != null) {
                    com.common.log.Logger.e("onUpgrade", "strategy" + strategy.toString());
                    com.common.log.Logger.e("onUpgrade", "isManual" + isManual + " isSilence" + isSilence);
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), UpgradeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };

        // Called after every Beta field above has been assigned. The last argument turns Bugly
        // debug mode on outside release.
        Bugly.init(instance, "YOUR_BUGLY_APP_ID", !ApiConfig.isReleaseEnv());
    }

    /**
     * 管理类初始化
     */
    private void initManager() {
        // Uses the static instance, which onCreate has set before calling this.
        AmapLocationHelper.getInstance().init(instance);
    }


    /**
     * 初始化图片加载框架
     */
    private void initImageLoader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        // The builder is always an OkHttpClient.Builder, so the client always comes from
        // NBSOkHttp3Instrumentation.builderInit and not from builder.build().
        OkHttpClient okHttpClient =
                builder instanceof OkHttpClient.Builder ? NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) builder) :
                        builder.build();
        // From here on, Glide loads every GlideUrl through this client and its 10-second timeouts.
        Glide.get(this).register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(okHttpClient));
        // The tag id is process-wide and Glide refuses to set it twice; the host (Robolectric)
        // creates a new Application for every test in the same process.
        if (!glideTagIdSet) {
            ViewTarget.setTagId(R.id.glide_tag);
            glideTagIdSet = true;
        }
    }

    /**
     * 初始化极光推送
     */
    private void initJPush() {
        JPushInterface.init(this);
        // Every install is tagged "public" at startup.
        PushTagManager.setPushTags(this, null, "public");
        // 设置通知栏样式
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.drawable.jpush_notification_icon;
        builder.notificationDefaults = Notification.DEFAULT_SOUND;// 设置为铃声
        // Pushes that ask for notification builder 3 use this style: the custom status-bar icon
        // and the default sound only.
        JPushInterface.setPushNotificationBuilder(3, builder);
    }

    /**
     * 初始化 LinkedME
     */
    private void initLinkedME() {
        // 非正式环境开启打印
        if (!ApiConfig.isReleaseEnv()) {
            // LinkedME debug output is turned on outside release.
            LinkedME.getInstance(PelteBexApplication.this).setDebug();
        } else {
            LinkedME.getInstance(PelteBexApplication.this);

        }
        //不立即获取LMLinkProperties
        LinkedME.getInstance().setImmediate(false);
        // Deep links are delivered to MiddleActivity, which reads the lmLinkProperties extra and
        // routes to detail screens.
        LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());
    }

    private void initUMeng() {
        //初始化umeng
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Share and login flows may send the user to the app store when the target app is missing.
        Config.isJumptoAppStore = true;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
    }

    /**
     * 初始化X5
     */

    private void initX5() {
        // Both callbacks are empty, so the app never uses the outcome of the X5 setup.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            /**
             * 预初始化结束
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {

            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The NBS begin and end marks bracket the base-context attach together with the MultiDex
        // install.
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        // Secondary dex files are loaded before onCreate, so every class that startup uses is found.
        MultiDex.install(this);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    public void initInBackground() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                //降低后台初始化线程的优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                initX5();
                com.peltebex.app.util.AppUtil.init(instance);
                // 控制日志输出开关
                com.common.log.Logger.setEnabled(ApiConfig.isDebugEnabled());
                // 初始化图片选择控件
                com.lzy.imagepicker.ImagePicker.setSelectLimit(9);
                initDownloader();
                // 设置 StrictMode
                setStrictMode();

                initUMeng();
                initBugly();
                // In LeakCanary's separate analyzer process the thread stops here and never
                // installs the watcher, so proxyCache stays null there.
                if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess((Context) instance)) {
                    return;
                }
                proxyCache = com.squareup.leakcanary.LeakCanary.install(instance);

            }
        }.start();
    }

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        // Must come first, because initBugly, initManager, initLinkedME and the background thread
        // all use instance.
        instance = this;
        // The thread starts before the main-thread setup, so its work overlaps with the calls
        // below.
        initInBackground();
        initImageLoader();
        initJPush();
        // 初始化 LinkedME
        initLinkedME();
        // 初始化IM SDK
        initIMSDK();
        // 初始化腾讯统计
        initStatistics();
        // 初始化管理器
        initManager();
        // The NBS agent starts after every other main-thread SDK, with location reporting turned
        // on.
        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).start(instance);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

                // Matches the carrier login screen classes from both SDKs and the auth web page.
                // Every other activity keeps its own styling.
                if (activity instanceof LoginAuthActivity || activity instanceof com.mobile.auth.gatewayauth.LoginAuthActivity
                        || activity instanceof AuthWebVeiwActivity) {

                    // 状态栏背景色跟标题栏颜色一致
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Clearing the translucent flags and adding
                        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor paint
                        // the bar white.
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.white));
                    }
                    // 状态栏文字颜色
                    if (Build.VERSION.SDK_INT >= 23) {
                        // On API 23 and up, a light status bar gives dark icons that stay readable
                        // on the white bar. LAYOUT_FULLSCREEN lets the layout extend under the
                        // status bar.
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        NBSAppInstrumentation.applicationCreateEndIns();
    }


    /**
     * 内存不足时手动触发GC
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // 手动释放
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
