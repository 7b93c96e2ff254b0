// Stand-in for Tencent Bugly's UpgradeInfo (com.tencent.bugly.beta), not in the build: the upgrade
// strategy the backend stand-in answers (GET {base}app/upgrade), read with snake_case names.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String title;
    public String versionName;
    public int versionCode;
    public String newFeature;
    public String apkUrl;
    public long fileSize;
    /** 1: the user may skip it, 2: forced. */
    public int upgradeType;

    @Override
    public String toString() {
        return "UpgradeInfo{title=" + title + ", versionName=" + versionName + ", versionCode=" + versionCode
                + ", apkUrl=" + apkUrl + ", fileSize=" + fileSize + ", upgradeType=" + upgradeType + "}";
    }
}
