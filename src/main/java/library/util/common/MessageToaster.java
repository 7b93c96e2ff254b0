/*
 * Passes a message to the app's ToastUtil, so library code has one place from which to show
 * toasts.
 */
package library.util.common;

import android.content.Context;

import com.peltebex.app.util.ToastUtil;

/**
 * 库内的提示入口，显示交给应用的 ToastUtil。
 */
public class MessageToaster {

    public static void show(Context context, String message) {
        ToastUtil.show(context, message);
    }
}
