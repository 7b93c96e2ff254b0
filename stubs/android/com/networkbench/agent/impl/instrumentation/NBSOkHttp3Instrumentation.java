// Stand-in for the APM agent's OkHttp hook (com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation):
// builds the client as configured, with no monitoring added.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
