/*
 * Stores the logged-in user's data and token, reads them back, and clears them. A subclass gets
 * data from a login response and calls saveUserLoginAllInfo. deleteUserInfo clears both stored
 * values, and isLogin checks the stored object and its token.
 */
package library.base.bean;

import android.content.Context;
import android.text.TextUtils;

import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginData;

import library.http.ChatLoginHelper;
import library.http.HaloRequestManager;
import library.util.preference.PreferenceHelper;

/**
 * user login status public bean
 */
public abstract class BaseLoginBean extends BaseHaloBean {
    /**
     * Must be non-null before saveUserLoginAllInfo, which reads its token.
     */
    public UserLoginData data;

    //last time user information
    public static final String SHARED_PF_USER_INFO = "user_login_info";
    //登录成功后的用户token
    public static final String SHARED_PF_USER_TOKEN = "user_login_token";

    /**
     * save user all info
     */
    public void saveUserLoginAllInfo(Context mContext) {
        // Uses the same key that getUserLoginData reads, so a saved object is found there later.
        PreferenceHelper.getInstance().saveObject(mContext, SHARED_PF_USER_INFO, data);
        ChatLoginHelper.saveToken(mContext, data.token);
    }

    /**
     * 删除用户的登录信息
     */
    public static void deleteUserInfo(final Context mContext) {
        // Storing null makes the instanceof check in getUserLoginData fail, so it returns null and
        // isLogin returns false.
        PreferenceHelper.getInstance().saveObject(mContext, SHARED_PF_USER_INFO, (Object) null);
        ChatLoginHelper.saveToken(mContext, "");
    }

    /**
     * get normal user login data
     */
    public static UserLoginData getUserLoginData() {
        Object object = PreferenceHelper.getInstance().readObject(PelteBexApplication.getInstance(), BaseLoginBean.SHARED_PF_USER_INFO);

        if (object != null && object instanceof UserLoginData) {
            return (UserLoginData) object;
        } else {
            return null;
        }
    }

    /**
     * judge user is login now
     */
    public static boolean isLogin() {
        // Logged in means that a stored UserLoginData exists and its token is non-null and
        // non-empty.
        return getUserLoginData() != null && !TextUtils.isEmpty(getUserLoginData().token);
    }
}
