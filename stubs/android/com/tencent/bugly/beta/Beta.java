// Stand-in for Tencent Bugly's Beta upgrade module (com.tencent.bugly.beta). The served
// crashreport_upgrade AAR asks the vendor's servers, so it is not in the build. Here the strategy
// comes from the backend stand-in: GET {base}app/upgrade?version_code=<the app's versionCode>
// (base: system property halo.base.url), and the apk is downloaded from its apk_url into the app's
// cache dir. Listeners are called on the main thread.
package com.tencent.bugly.beta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * autoInit is never read in this stub, so Bugly.init always starts the module. In Bugly, a false
 * value keeps the upgrade module from starting by itself.
 */
public class Beta {

    public static boolean autoInit = true;
    /** Check once, initDelay ms after init. */
    public static boolean autoCheckUpgrade = true;
    /** Automatic checks within this many ms of the last answered one do not ask again. */
    public static long upgradeCheckPeriod = 0;
    public static long initDelay = 0;
    /**
     * largeIconId, smallIconId, canShowUpgradeActs, showInterruptedStrategy and enableHotfix are
     * only stored here; no code in this stub reads them. Bugly uses the icons for its download
     * notification and canShowUpgradeActs to choose the activities its upgrade dialog may appear
     * on.
     */
    public static int largeIconId;
    public static int smallIconId;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static boolean showInterruptedStrategy = true;
    public static boolean enableHotfix;
    public static UpgradeListener upgradeListener;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static OkHttpClient client;
    private static Context context;
    private static volatile UpgradeInfo upgradeInfo;
    private static DownloadTask task;
    private static volatile DownloadListener downloadListener;
    private static long lastCheck = -1;

    /** Called by Bugly.init. */
    public static synchronized void init(Context ctx, boolean isDebug) {
        context = ctx.getApplicationContext();
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        if (autoCheckUpgrade) {
            MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkUpgrade(false, true);
                }
            }, initDelay);
        }
    }

    /** A check the user asked for. */
    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static synchronized void checkUpgrade(final boolean isManual, final boolean isSilence) {
        if (context == null) {
            return;
        }
        if (!isManual && lastCheck >= 0 && SystemClock.elapsedRealtime() - lastCheck < upgradeCheckPeriod) {
            return;
        }
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // stays 0: any published version is newer
        }
        String base = System.getProperty("halo.base.url", "http://127.0.0.1:8090/");
        Request request = new Request.Builder().url(base + "app/upgrade?version_code=" + versionCode).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(-1, null, isManual, isSilence);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                UpgradeInfo info = null;
                int ret = 0;
                try {
                    JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    JsonObject data = envelope.has("data") && envelope.get("data").isJsonObject()
                            ? envelope.getAsJsonObject("data") : null;
                    if (!"1".equals(envelope.has("iRet") ? envelope.get("iRet").getAsString() : null) || data == null) {
                        ret = -1;
                    } else if (data.has("has_upgrade") && data.get("has_upgrade").getAsInt() == 1) {
                        info = GSON.fromJson(data, UpgradeInfo.class);
                    }
                } catch (RuntimeException e) {
                    ret = -1;
                } finally {
                    response.close();
                }
                answer(ret, info, isManual, isSilence);
            }
        });
    }

    private static void answer(final int ret, final UpgradeInfo info, final boolean isManual, final boolean isSilence) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ret == 0) {
                    synchronized (Beta.class) {
                        lastCheck = SystemClock.elapsedRealtime();
                        upgradeInfo = info;
                    }
                }
                // Without an upgradeListener, this stub drops the result and shows nothing, where
                // Bugly would show its own upgrade dialog.
                if (upgradeListener != null) {
                    upgradeListener.onUpgrade(ret, info, isManual, isSilence);
                }
            }
        });
    }

    /** The strategy of the last answered check, null when there is no newer version. */
    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /** The download of the current strategy's apk (null without a strategy). */
    public static synchronized DownloadTask getStrategyTask() {
        UpgradeInfo info = upgradeInfo;
        if (info == null || info.apkUrl == null || context == null) {
            return null;
        }
        File file = new File(new File(context.getCacheDir(), "upgrade"), "upgrade_" + info.versionCode + ".apk");
        if (task == null || !task.getSaveFile().equals(file)) {
            if (task != null) {
                task.stop(DownloadTask.PAUSED);
            }
            task = new DownloadTask(info.apkUrl, file, info.fileSize);
        }
        return task;
    }

    /** Starts or resumes the download, pauses a running one, installs a finished one. */
    public static synchronized DownloadTask startDownload() {
        DownloadTask current = getStrategyTask();
        if (current == null) {
            return null;
        }
        switch (current.getStatus()) {
            case DownloadTask.DOWNLOADING:
                current.stop(DownloadTask.PAUSED);
                break;
            case DownloadTask.COMPLETE:
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(current.getSaveFile()), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
                break;
            default:
                // This stub shows no download notification, unlike Bugly; progress reaches only
                // the listener given to registerDownloadListener, and only while one is
                // registered.
                current.start(client, new DownloadListener() {
                    @Override
                    public void onReceive(final DownloadTask t) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                DownloadListener l = downloadListener;
                                if (l != null) {
                                    l.onReceive(t);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCompleted(final DownloadTask t) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                DownloadListener l = downloadListener;
                                if (l != null) {
                                    l.onCompleted(t);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final DownloadTask t, final int code, final String message) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                DownloadListener l = downloadListener;
                                if (l != null) {
                                    l.onFailed(t, code, message);
                                }
                            }
                        });
                    }
                });
                break;
        }
        return current;
    }

    /** Stops the download and drops what was saved; a finished apk is kept. */
    public static synchronized void cancelDownload() {
        if (task != null && task.getStatus() != DownloadTask.COMPLETE) {
            task.stop(DownloadTask.DELETED);
        }
    }

    public static void registerDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void unregisterDownloadListener() {
        downloadListener = null;
    }
}
