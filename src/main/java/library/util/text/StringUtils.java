/*
 * Turns text into an int, falling back to 0 on any failure, and joins a list of strings with
 * commas.
 */
package library.util.text;

import android.text.TextUtils;

import java.util.List;

/**
 * 字符串转换。
 */
public class StringUtils {

    /**
     * 转成整数，空串或不是整数时得 0。
     */
    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Trimming lets " 42 " parse as 42; "4.2" and values beyond the int range throw
            // NumberFormatException and give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 用英文逗号连接，例如 [a, b] 得到 "a,b"，空列表得到 ""。
     */
    public static String listToString(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }
}
