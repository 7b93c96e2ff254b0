/*
 * Builds, but does not show, an indeterminate progress dialog with one line of text; the caller
 * owns show and dismiss. Touching outside never closes it, and only the three-argument form can
 * let the back key close it.
 */
package library.special.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 加载中对话框：转圈加一行文字，由调用方 show / dismiss。
 */
public class DialogHelper {

    /**
     * 返回键和点外面都关不掉。
     */
    public static MaterialDialog createLoadingDialog(Activity activity, String text) {
        return createLoadingDialog(activity, text, false);
    }

    public static MaterialDialog createLoadingDialog(Activity activity, String text, boolean cancelable) {
        return new MaterialDialog.Builder(activity)
                .content(text)
                .progress(true, 0)
                .cancelable(cancelable)
                .canceledOnTouchOutside(false)
                .build();
    }
}
