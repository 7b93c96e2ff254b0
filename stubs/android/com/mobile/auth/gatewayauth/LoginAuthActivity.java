// Stand-in for the one-tap sign-in SDK's authorization page (com.mobile.auth.gatewayauth.LoginAuthActivity);
// the stand-in SDK never opens it (no carrier network), the app only tests for its type.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
