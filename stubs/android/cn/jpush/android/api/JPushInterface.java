// Stand-in for the push SDK's API (cn.jpush.android.api.JPushInterface), whose cloud service can't be had:
// no connection is made; the stopped/resumed state is kept in the app's preferences, notification builders
// are kept by id, and clearAllNotifications removes the app's shown notifications.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.util.SparseArray;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_STOPPED = "push_stopped";
    private static final String KEY_TAGS = "push_tags";
    private static final SparseArray<BasicPushNotificationBuilder> BUILDERS = new SparseArray<>();

    public static void init(Context context) {
    }

    public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        BUILDERS.put(id, builder);
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    /** Keeps the device's tags; the sequence number only pairs a call with its vendor callback, which never comes. */
    public static void setTags(Context context, int sequence, java.util.Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, new java.util.HashSet<>(tags)).apply();
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
