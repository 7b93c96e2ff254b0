/*
 * Static front for the stored login. It reads token fields from BaseLoginBean, and it saves or
 * clears that login together with UserInfoStore and UserManager so the three stores change as a
 * set.
 */
package com.peltebex.halorenrenyan.baserooter.activity;

import android.content.Context;

import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.manager.UserManager;

import library.base.bean.BaseLoginBean;

public class LoginSession {
    /**
     * Returns null when no login data is stored; otherwise returns the token field, which may
     * itself be null.
     */
    public static String getToken() {
        if (BaseLoginBean.getUserLoginData() == null) return null;
        return BaseLoginBean.getUserLoginData().token;
    }

    public static void logout(Context mContext) {
        BaseLoginBean.deleteUserInfo(mContext);
        UserInfoStore.clearUserInfo();
        UserManager.clear();
    }

    /**
     * mData.data must be non-null because its user and visitor are read. The bean stores itself
     * first, then the user and the visitor are stored.
     */
    public static void saveLoginData(Context mContext, UserLoginBean mData) {
        mData.saveUserLoginAllInfo(mContext);
        UserInfoStore.saveUserInfo(mContext, mData.data.user);
        UserManager.save(mData.data.visitor);
    }


    public static String getQiniuToken() {
        if (BaseLoginBean.getUserLoginData() == null) return null;
        return BaseLoginBean.getUserLoginData().qiniu_token;
    }

    public static boolean isLoggedIn() {
        return BaseLoginBean.isLogin();
    }
}
