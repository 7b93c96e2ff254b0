/*
 * Central entry for opening screens. An optional login gate sends guests to quick login instead.
 * Otherwise the intent starts as a new task from a non-Activity context, or from an Activity with
 * a slide transition chosen by fromRight. The launch and startActivity overloads only forward here
 * with a slide from the right.
 */
package com.peltebex.halorenrenyan.baserooter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peltebex.halorenrenyan.R;

/**
 * 启动页面：needLogin 为 true 且未登录时先去快捷登录，否则打开页面并带切换动画
 */
public class ActivityLauncher {

    public static void start(Context context, Intent intent, boolean needLogin) {
        start(context, intent, needLogin, true);
    }

    /**
     * @param fromRight true 从右侧滑入，false 从底部滑入
     */
    public static void start(Context context, Intent intent, boolean needLogin, boolean fromRight) {
        // When the gate fires, the given intent is not passed on, so this call does not open the
        // screen after login.
        if (needLogin && !LoginSession.isLoggedIn()) {
            LoginNavigator.getInstance().launchQuickLogin(context);
            return;
        }
        // 非 Activity 的 context 需要新任务栈，且没有切换动画
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        context.startActivity(intent);
        // The transition must follow startActivity to apply to this launch; the bottom slide
        // passes 0, so the old screen has no exit animation.
        if (fromRight) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, 0);
        }
    }

    public static void launch(Context context, Intent intent, boolean needLogin) {
        start(context, intent, needLogin);
    }

    public static void startActivity(Context context, Intent intent, boolean needLogin) {
        start(context, intent, needLogin);
    }
}
