/*
 * Opens the dialer with a number filled in, and checks whether a string has the mobile-number
 * format.
 */
package library.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 拨号与手机号校验。
 */
public class PhoneUtils {
    // 大陆手机号：1 开头共 11 位数字
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * 打开拨号界面并填好号码，由用户确认拨出，因此不需要拨号权限。
     */
    public static void call(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // A context that is not an Activity has no task to launch into, so NEW_TASK is added;
        // without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isPhone(String phone) {
        // The whole string must be 1 followed by exactly ten digits: "12345678901" matches, while
        // a leading "+86", spaces or dashes make it fail.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
