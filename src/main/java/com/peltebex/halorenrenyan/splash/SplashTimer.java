/*
 * Waits one second, then calls onAdReady for a returning user or onFirstLaunch otherwise; release
 * clears the callback so a pending run does nothing.
 */
package com.peltebex.halorenrenyan.splash;

import android.os.Handler;

/**
 * 启动页计时器，延迟 1 秒后根据登录状态回调。
 */
public class SplashTimer {

    private SplashCallback callback;

    public SplashTimer(SplashCallback callback) {
        this.callback = callback;
    }

    public void schedule() {
        // Binds to the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (callback.isReturningUser()) {
                    callback.onAdReady();
                } else {
                    callback.onFirstLaunch();
                }
            }
        }, 1000);
    }

    public void release() {
        if (callback != null) callback = null;
    }
}
