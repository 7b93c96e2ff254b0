/*
 * Converts between dp, sp and pixels using the context's DisplayMetrics, and reports screen size
 * and status bar height. The conversions round by adding 0.5 before truncating to int.
 */
package com.peltebex.app.util;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸、状态栏高度与 dp/px/sp 换算
 */
public class DisplayUtil {

    /**
     * 刘海屏顶部安全距离（px），启动页读到刘海信息后写入
     */
    public static int safeInsetTop = 0;

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 16dp at density 2.75 gives 44.0 + 0.5 = 44.5, truncated to 44.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font size setting, so the result differs from pxToDp
        // when text is scaled.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int pxToSp(Context context, float pxValue) {
        return px2sp(context, pxValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 碎片所在页面的屏幕高度
     */
    public static int getFragmentScreenHeight(Fragment fragment) {
        // The fragment must be attached, since getActivity supplies the context.
        return getScreenHeight(fragment.getActivity());
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name. If it is absent, the
        // height is 0 and safeInsetTop alone decides; a larger cutout inset wins in either case.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
        return Math.max(height, safeInsetTop);
    }
}
