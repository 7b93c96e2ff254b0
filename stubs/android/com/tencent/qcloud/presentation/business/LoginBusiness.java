// Stand-in for the Tencent IM demo module's LoginBusiness (com.tencent.qcloud.presentation.business),
// which is not served here.
package com.tencent.qcloud.presentation.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class LoginBusiness {

    public static boolean isLogin() {
        return !TIMManager.getInstance().getLoginUser().isEmpty();
    }

    /** The callback runs on the main thread. */
    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }

    /** callBack may be null. */
    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
