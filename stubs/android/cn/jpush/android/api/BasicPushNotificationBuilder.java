// Stand-in for the push SDK's notification style (cn.jpush.android.api.BasicPushNotificationBuilder):
// holds the status bar icon and the Notification defaults the app sets.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
