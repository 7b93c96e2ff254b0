/*
 * Thin wrapper that stores long values in the private SharedPreferences file login_prefs.
 */
package com.peltebex.halorenrenyan.baserooter.login.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltebex.halorenrenyan.PelteBexApplication;

/**
 * 登录页用到的本地数值（如取号计时）
 */
public class LoginPrefs {
    private static final String NAME = "login_prefs";

    public static long getLong(String key) {
        // A key that was never written reads as 0.
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        // apply writes to disk in the background, while a read right after it already sees the new
        // value.
        prefs().edit().putLong(key, value).apply();
    }

    private static SharedPreferences prefs() {
        // Looks the file up through the application instance on every call.
        return PelteBexApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
