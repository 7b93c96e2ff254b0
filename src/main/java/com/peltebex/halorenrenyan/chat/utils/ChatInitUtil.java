/*
 * Starts the IM SDK with the application context, so no activity is held.
 */
package com.peltebex.halorenrenyan.chat.utils;

import android.content.Context;

import com.tencent.imsdk.TIMManager;

/**
 * IM SDK 初始化
 */
public class ChatInitUtil {

    public static void init(Context context) {
        TIMManager.getInstance().init(context.getApplicationContext());
    }
}
