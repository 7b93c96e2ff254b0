// Stand-in for Tencent Bugly's Bugly entry (com.tencent.bugly). The served crashreport_upgrade AAR
// reports to the vendor's servers, so it is not in the build; this starts the upgrade module only.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Beta.init(context, isDebug);
    }

    /** Only tags this device's reports on the vendor's console; there is nothing to do here. */
    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }
}
