// Stand-in for the share SDK's platform keys (com.umeng.socialize.PlatformConfig): the system share sheet
// needs no keys, so nothing is kept.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
