/*
 * Receiver bound to one activity that finishes that activity when the finish-all action arrives.
 */
package library.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到 ActivitiesManagerAction 的广播时结束所属页面。
 */
public class ActivitiesManagerBroadcastReceiver extends BroadcastReceiver {
    private final Activity activity;

    public ActivitiesManagerBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, and an activity that is already finishing is left alone, so
        // finish is not called on it again.
        if (ActivitiesManagerAction.class.getName().equals(intent.getAction()) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
