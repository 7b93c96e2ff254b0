// Stand-in for the statistics SDK's service (com.tencent.stat.StatService): records nothing.
package com.tencent.stat;

import android.app.Application;

public class StatService {
    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
