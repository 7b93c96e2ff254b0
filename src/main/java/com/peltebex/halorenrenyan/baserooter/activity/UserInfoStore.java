/*
 * Persists one UserBean in preferences under the fixed KEY and reads it back by casting what
 * PreferenceHelper returns. LoginSession saves and clears it along with the rest of the login
 * state.
 */
package com.peltebex.halorenrenyan.baserooter.activity;

import android.content.Context;

import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserBean;

import library.util.preference.PreferenceHelper;

public class UserInfoStore {
    public final static String KEY = "user_info_manager";

    public static UserBean getUserInfo(Context context) {
        return (UserBean) PreferenceHelper.getInstance().get(context, KEY);
    }

    public static void clearUserInfo() {
        // Writes null under KEY through the application instance, so no caller context is needed.
        // The Object cast selects the put overload that takes an Object value.
        PreferenceHelper.getInstance().put(PelteBexApplication.getInstance(), KEY, (Object) null);
    }

    public static void saveUserInfo(Context context, UserBean userBean) {
        PreferenceHelper.getInstance().put(context, KEY, userBean);
    }
}
