// Stand-in for the carrier sign-in SDK's authorization page (com.cmic.sso.sdk.activity.LoginAuthActivity);
// the stand-in SDK never opens it (no carrier network), the app only tests for its type.
package com.cmic.sso.sdk.activity;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
