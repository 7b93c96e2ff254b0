/*
 * Filters clicks by elapsed real time: onSafeClick runs only if at least MIN_CLICK_INTERVAL ms
 * have passed since the last accepted click, and rejected clicks don't reset the timer.
 */
package com.peltebex.app.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：同一个监听两次点击间隔不足 500 毫秒时忽略后一次
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
