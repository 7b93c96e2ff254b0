// Stand-in for the APM agent's Gson hook (com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation):
// the app imports it but calls none of its members, and Gson is called directly.
package com.networkbench.agent.impl.instrumentation;

public class NBSGsonInstrumentation {
}
