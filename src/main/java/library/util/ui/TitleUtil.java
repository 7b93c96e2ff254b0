/*
 * Sets a title's text, showing null as empty, and switches the view to the default typeface in
 * bold or normal style.
 */
package library.util.ui;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 设置标题栏文字，null 显示为空。
 */
public class TitleUtil {

    public static void setTitle(TextView titleView, String title, boolean bold) {
        titleView.setText(title == null ? "" : title);
        titleView.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
    }
}
