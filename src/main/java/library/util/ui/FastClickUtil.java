/*
 * Guards against repeated taps with a single click time shared by every caller in the process.
 */
package library.util.ui;

import android.os.SystemClock;

/**
 * 防止重复点击：距上一次未被拦下的点击不足 interval 毫秒时返回 true。
 */
public class FastClickUtil {
    private static long lastClickTime;

    public static synchronized boolean isFastClick(int interval) {
        long now = SystemClock.elapsedRealtime();
        // The zero check lets the first call always pass; a blocked click does not update
        // lastClickTime, so with interval 500, clicks at 1000, 1300 and 1600 ms give false, true,
        // false.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
