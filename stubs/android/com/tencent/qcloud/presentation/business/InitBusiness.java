// Stand-in for the Tencent IM demo module's InitBusiness (com.tencent.qcloud.presentation.business),
// which is not served here.
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.imsdk.TIMManager;

public class InitBusiness {

    /**
     * Starts the IM SDK. The log level and release flag tune the vendor SDK's own logging, of
     * which this stand-in has none.
     */
    public static void start(Context context, int logLevel, boolean isRelease) {
        TIMManager.getInstance().init(context);
    }
}
