// Stand-in for the carrier sign-in SDK (com.cmic.sso.sdk.auth.AuthnHelper), a carrier service that can't be
// had: it answers that no carrier (mobile data) network is present, so every request completes without a
// token, with the vendor-style resultCode 200027, and the app falls back to SMS-code login.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static final String CODE_NO_DATA_NETWORK = "200027";
    private static final String DESC_NO_DATA_NETWORK = "未开启移动数据网络";
    private static AuthnHelper instance;
    private static boolean debug;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
    }

    public void loginAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        fail(listener, requestCode);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        fail(listener, requestCode);
    }

    /** No authorization page is ever shown, so there is none to close. */
    public void quitAuthActivity() {
    }

    private void fail(final TokenListener listener, final int requestCode) {
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_NO_DATA_NETWORK).put("desc", DESC_NO_DATA_NETWORK);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (debug) {
            Log.d("AuthnHelper", requestCode + " " + result);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTokenComplete(requestCode, result);
                }
            }
        });
    }
}
