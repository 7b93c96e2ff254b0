// Stand-in for the one-tap sign-in SDK's terms web page (com.mobile.auth.gatewayauth.activity.AuthWebVeiwActivity);
// the stand-in SDK never opens it, the app only tests for its type.
package com.mobile.auth.gatewayauth.activity;

import android.app.Activity;

public class AuthWebVeiwActivity extends Activity {
}
