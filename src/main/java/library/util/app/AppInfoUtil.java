/*
 * Reads this app's versionName from the package manager. The value "" stands for both a missing
 * name and a failed lookup.
 */
package library.util.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用自身的版本信息。
 */
public class AppInfoUtil {

    /**
     * 清单里的 versionName，读不到时为 ""。
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
