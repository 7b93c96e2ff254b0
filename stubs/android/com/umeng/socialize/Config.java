// Stand-in for the share SDK's settings (com.umeng.socialize.Config).
package com.umeng.socialize;

public class Config {
    public static boolean isJumptoAppStore;
}
