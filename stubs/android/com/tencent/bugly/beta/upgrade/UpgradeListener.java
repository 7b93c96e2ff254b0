// Stand-in for Tencent Bugly's UpgradeListener (com.tencent.bugly.beta.upgrade), not in the build.
package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.beta.UpgradeInfo;

public interface UpgradeListener {
    /** ret 0: the check was answered; strategy is null when there is no newer version. */
    void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence);
}
