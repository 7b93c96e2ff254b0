// Stand-in for the APM agent's trace unit type (com.networkbench.agent.impl.instrumentation.NBSTraceUnit);
// the app only declares fields of this type.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
