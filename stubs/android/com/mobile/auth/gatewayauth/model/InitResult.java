// Stand-in for the one-tap sign-in SDK's environment check result (com.mobile.auth.gatewayauth.model.InitResult):
// the app keeps it and reads none of it.
package com.mobile.auth.gatewayauth.model;

public class InitResult {
}
