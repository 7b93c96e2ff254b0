/*
 * Looks up the system dimension by name at run time and returns it in pixels for this device, or 0
 * if the platform does not define it.
 */
package library.util.common;

import android.content.Context;

/**
 * 状态栏高度（像素），取系统的 status_bar_height 尺寸，取不到时为 0。
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
