// Stand-in for the APM agent entry point (com.networkbench.agent.impl.NBSAppAgent), whose service can't be
// had here: the builder chain the app calls, reporting nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private NBSAppAgent() {
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    /** Nothing is sent anywhere: there is no APM service to start. */
    public void start(Context context) {
    }
}
