/*
 * Reads the app's distribution channel and checks other packages and process state through
 * PackageManager and ActivityManager. getChannel prefers a value that setChannel saved in the
 * app_channel preferences. Only when none is saved does it read the manifest meta-data under the
 * same key, so a saved channel overrides the packaged one until replaced.
 */
package com.peltebex.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

/**
 * 渠道号（清单 meta-data）、应用安装与前台状态
 */
public class ChannelUtil {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String PREFS_NAME = "app_channel";

    /**
     * 读取清单 application 下的 meta-data，没有时返回空串
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Non-string meta-data values such as integers are turned into text with
            // String.valueOf; a missing bundle or key gives an empty string.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 渠道号：已记录的优先，否则取清单里的 UMENG_CHANNEL
     */
    public static String getChannel(Context context) {
        String saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(CHANNEL_KEY, null);
        // An empty saved string counts as unset, so setChannel(context, "") makes getChannel
        // return the manifest value again.
        return TextUtils.isEmpty(saved) ? getMetaDataValue(context, CHANNEL_KEY) : saved;
    }

    public static void setChannel(Context context, String channel) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(CHANNEL_KEY, channel);
        // apply writes to disk asynchronously, but the in-memory value is visible to getChannel at
        // once.
        editor.apply();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 本应用进程是否在前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches only a process whose name equals the package name; processes with any other
            // name are skipped.
            if (process.processName.equals(context.getPackageName())) {
                // The first matching process decides. Any importance other than FOREGROUND,
                // including visible, returns false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
