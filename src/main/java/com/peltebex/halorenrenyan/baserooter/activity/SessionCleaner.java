/*
 * Signs the user out locally, blanks the token in both HTTP clients so later requests go out
 * without it, then updates the push tags.
 */
package com.peltebex.halorenrenyan.baserooter.activity;

import android.content.Context;

import library.http.HaloHttpClient;
import library.http.HaloRequestManager;

/**
 * 清除本地登录会话：登录信息、用户信息、游客信息和两个请求客户端里的 token
 */
public class SessionCleaner {

    public static void clearUserSession(Context context) {
        // Logout runs first because resetPushTags reads LoginSession.isLoggedIn() to choose
        // between the login and visitor tags.
        LoginSession.logout(context);
        HaloRequestManager.getInstance(context).setAccessToken("");
        HaloHttpClient.getInstance(context).setAccessToken("");
        // 登录状态变了，推送标签随之更新
        PushTagManager.resetPushTags(context);
    }
}
