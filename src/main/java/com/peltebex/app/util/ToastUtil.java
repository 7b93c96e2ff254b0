/*
 * Shows short toasts through the application context, posting to the main looper when called from
 * another thread.
 */
package com.peltebex.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 吐司提示，任意线程都可调用，空文本不提示
 */
public class ToastUtil {

    /**
     * Bound to the main looper once at class load, so posted toasts run on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void show(Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The posted Runnable holds the application context, so it does not keep the caller's
        // activity referenced.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 页面已关闭时不再提示
     */
    public static void showToast(Activity activity, String message) {
        // isFinishing is checked only at call time; a toast already posted from a background
        // thread still shows.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity, message);
    }
}
