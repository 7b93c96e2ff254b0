// Stand-in for the logging facade com.common.log.Logger (its library can't be had): the one logger every
// caller uses, writing to android.util.Log while enabled.
package com.common.log;

import android.util.Log;

public class Logger {
    private static final String DEFAULT_TAG = "Logger";
    private static volatile boolean enabled = true;

    /** Turns log output on or off (the app passes its debug setting). */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, String more) {
        e(tag, msg + more);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tag, msg, t);
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
