// Stand-in for the one-tap sign-in SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper), a carrier
// sign-in service that can't be had: it answers that no carrier (cellular) network is present, so every
// token request fails with the vendor-style code 600008 and the app falls back to SMS-code login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.InitResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static final String CODE_NO_CELLULAR_NETWORK = "600008";
    private static final String MSG_NO_CELLULAR_NETWORK = "蜂窝网络未开启或不稳定";

    private TokenResultListener listener;
    private boolean debug;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    /** Checks for a carrier network; there is none (getLoginToken reports that to the listener). */
    public InitResult checkAuthEnvEnable() {
        return new InitResult();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void getLoginToken(int timeout) {
        fail();
    }

    /** No authorization page is ever shown, so there is none to close. */
    public void quitAuthActivity() {
    }

    public void onDestroy() {
        listener = null;
    }

    private void fail() {
        final String ret;
        try {
            ret = new JSONObject().put("code", CODE_NO_CELLULAR_NETWORK).put("msg", MSG_NO_CELLULAR_NETWORK).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (debug) {
            Log.d("PhoneNumberAuthHelper", ret);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTokenFailed(ret);
                }
            }
        });
    }
}
