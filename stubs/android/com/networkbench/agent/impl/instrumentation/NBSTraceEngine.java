// Stand-in for the APM agent's trace engine (com.networkbench.agent.impl.instrumentation.NBSTraceEngine):
// trace calls are accepted and nothing is recorded.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
