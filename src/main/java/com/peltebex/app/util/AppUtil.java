/*
 * Stores the application context from init, falling back to the given context when it has none.
 */
package com.peltebex.app.util;

import android.content.Context;

/**
 * 保存应用上下文，应用启动时初始化
 */
public class AppUtil {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
