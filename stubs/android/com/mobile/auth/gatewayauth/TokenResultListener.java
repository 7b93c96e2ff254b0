// Stand-in for the one-tap sign-in SDK's callback (com.mobile.auth.gatewayauth.TokenResultListener): each
// argument is a JSON text of a TokenRet.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
