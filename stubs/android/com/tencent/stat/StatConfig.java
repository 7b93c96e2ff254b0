// Stand-in for the statistics SDK's settings (com.tencent.stat.StatConfig): records nothing.
package com.tencent.stat;

public class StatConfig {
    public static void setDebugEnable(boolean enable) {
    }
}
