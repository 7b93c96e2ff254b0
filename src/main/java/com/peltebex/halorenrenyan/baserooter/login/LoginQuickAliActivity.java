/*
 * Signs the user in with a one-tap phone-number token from the gateway auth SDK, and falls back to
 * the regular login screen whenever that path cannot finish. loadData2 builds the token listener
 * and auth helper, then asks for runtime permissions; a grant leads to requestLoginToken, a denial
 * to proceedAfterLogin. Token callbacks hop to the UI thread, store accessToken and post
 * MSG_TOKEN_READY to the handler, which either sends the login request or falls back.
 * onRequestResult then saves the session and opens the home page, or falls back again. The
 * optional "targetIntent" extra set in start travels through to proceedAfterLogin so the fallback
 * screen can forward it.
 */
package com.peltebex.halorenrenyan.baserooter.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.common.log.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.activity.PushTagManager;
import com.peltebex.halorenrenyan.baserooter.permission.PermissionDeniedHandler;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.eventbus.RegistLoginEndEvent;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.halorenrenyan.manager.UserManager;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloHttpClient;
import library.http.HaloRequestManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class LoginQuickAliActivity extends HaloBaseHttpAppActivity {


    /**
     * Request tag compared in onRequestError; only the login tag is handled in onRequestResult.
     */
    private static final String REQUEST_VERCODE_TAG = "request_vercode";
    private static final String REQUEST_LOGIN_TAG = "request_login";
    public NBSTraceUnit _nbs_trace;

    /**
     * Created in loadData2 and used by requestLoginToken, onRequestResult and onDestroy.
     */
    private PhoneNumberAuthHelper phoneAuthHelper;
    /**
     * Maps each request code passed to requestPermissions to the callback waiting on it; created
     * lazily on first use.
     */
    private SparseArray<PermissionCallback> permissionCallbacks;
    /**
     * Post-incremented on each runtime request, so the first call uses code 0, the next 1, and so
     * on.
     */
    private int permissionRequestCode = 0;

    /**
     * Written by the token listener and read by the handler and requestLogin; stays empty when the
     * SDK reports failure or no token.
     */
    private String accessToken;
    private InitResult authEnvResult;
    private TokenResultListener tokenListener;
    private static final int MSG_TOKEN_READY = 0x111;

    /**
     * Receives MSG_TOKEN_READY from the token listener and picks login or fallback.
     */
    Handler handler = new LoginHandler(this);

    public static void start(Context con) {
        start(con, null);
    }

    /**
     * The optional target intent rides along as an extra so proceedAfterLogin can pass it on to
     * the fallback login screen.
     */
    public static void start(Context con, Intent targetIntent) {
        Intent in = new Intent(con, LoginQuickAliActivity.class);
        if (targetIntent != null) {
            in.putExtra("targetIntent", targetIntent);
        }
        // 推送等非 Activity 的 context 需要新任务栈
        if (!(con instanceof Activity)) {
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        con.startActivity(in);

        // 启动新页面时，切换动画效果
        if (con instanceof Activity) {
            ((Activity) con).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_quick);
    }

    /**
     * Static, with only a weak reference to the activity, so messages waiting in the queue do not
     * keep the activity itself reachable.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<LoginQuickAliActivity> activityRef;
        private LoginHandler (LoginQuickAliActivity act) {
            this.activityRef = new WeakReference<LoginQuickAliActivity>(act);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TOKEN_READY:
                    // An empty token means the quick path failed, so the user is told to use the
                    // verification-code login and is routed there.
                    if (TextUtils.isEmpty(activityRef.get().accessToken)) {
                        ToastUtil.show(PelteBexApplication.getInstance(), "请通过验证码登录");
                        activityRef.get().proceedAfterLogin();
                        return;
                        // 得到token后，准备进行登录请求
                    } else {
                        // A token is present, so it is exchanged with the server for a session.
                        activityRef.get().requestLogin();
                        return;
                    }
            }
        }
    }

    /**
     * Called through the event bus enabled in initAdapters; closes this page once the register or
     * login flow reports it has ended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistLoginEnd(RegistLoginEndEvent event) {
        finish();
    }

    @Override
    public void onRequestResult(String tag, int status_code, String message, BaseHaloBean result) {
        super.onRequestResult(tag, status_code, message, result);
        switch (tag) {
            case REQUEST_LOGIN_TAG:
                dismissLoadingDialog();
                // An iRet of "1" means success; any other value shows the server's info text and
                // falls back.
                if ("1".equals(result.iRet)) {
                    UserLoginBean data = (UserLoginBean) result;
                    ToastUtil.show(LoginQuickAliActivity.this, "登录成功");
                    LoginSession.saveLoginData(getContext(), data);
                    PushTagManager.resetPushTags(this);
                    UserManager.saveVisitor(data.data.visitor);

                    // Both request clients get the new visitor id so that later requests from
                    // either one carry it.
                    HaloRequestManager.getInstance(PelteBexApplication.getInstance()).setVisitorId(data.data.visitor.visitor_id);
                    HaloHttpClient.getInstance(PelteBexApplication.getInstance()).setVisitorId(data.data.visitor.visitor_id);
                    AnalyticsReporter.reportEvent(this, "fastlogin_succed", new DataEventParams());

                    HomePageActivity.start((Context) this);
                    // The SDK's auth page sits above this activity, so it is closed explicitly on
                    // both success and failure.
                    phoneAuthHelper.quitAuthActivity();
                    finish();
                } else {
                    ToastUtil.show(this, result.info);
                    // proceedAfterLogin opens the regular login screen and finishes this activity.
                    proceedAfterLogin();
                    phoneAuthHelper.quitAuthActivity();
                }
                break;
        }
    }

    /**
     * 请求多个权限
     *
     * @param permissions 权限名的集合
     * @param callback    回调
     */
    protected void requestPermissionsWithCallback(final String[] permissions, PermissionCallback callback) {
        // Becomes -1 if any permission in the array is not yet granted.
        int checkCode = 0;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                checkCode = -1;
            }
        }
        // If all are granted, the callback gets onGranted(false) at once. When all are granted but
        // the callback is null, control still reaches the runtime request below on API 23 and up.
        if (checkCode == 0 && callback != null) {
            callback.onGranted(false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionCallbacks == null) {
                permissionCallbacks = new SparseArray<>();
            }
            // The callback is stored under the current code before the code is incremented, so the
            // result for that request can find it.
            permissionCallbacks.put(permissionRequestCode, callback);
            requestPermissions(permissions, permissionRequestCode++);
        } else if (callback != null) {
            // Below API 23 there is no runtime request, so a missing permission is reported
            // straight away as denied.
            callback.onDenied(false);
        }
    }

    /**
     * 权限请求回调
     */
    public interface PermissionCallback {
        void onGranted(boolean never);

        void onDenied(boolean never);
    }

    @Override
    public void onRequestError(String tag, int status_code, String message, BaseHaloBean result) {
        super.onRequestError(tag, status_code, message, result);
        // The loading dialog was shown by requestLogin, so it is dismissed only for the login tag.
        if (!REQUEST_VERCODE_TAG.equals(tag) && REQUEST_LOGIN_TAG.equals(tag)) {
            dismissLoadingDialog();
        }
    }

    @Override
    protected void initListeners() {
        // Icons on the navigation bar are set to non-dark only on devices that have one.
        if (this.immersionBar != null) {
            if (ImmersionBar.hasNavigationBar(this)) {
                this.immersionBar.navigationBarDarkIcon(false).init();
            }
        }
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        // Turned on here so onRegistLoginEnd receives its events.
        setEventBusEnabled(true);
    }

    @Override
    public void loadData2() {
        super.loadData2();
        // The page stays empty because the visible UI is the SDK's own auth page.
        this.showEmptyState();
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("onToken", "token result received");
                        // Only a response with code "8000" stores the token and posts the message;
                        // other codes post nothing from this callback.
                        if (!TextUtils.isEmpty(ret)) {
                            TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);
                            if (tokenRet != null && tokenRet.getCode().equals("8000")) {
                                accessToken = tokenRet.getToken();
                                handler.sendEmptyMessage(MSG_TOKEN_READY);
                            }
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure still posts MSG_TOKEN_READY; with accessToken unset, the handler
                        // falls back to the code login.
                        Logger.e("onToken", error);
                        handler.sendEmptyMessage(MSG_TOKEN_READY);
                    }
                });
            }
        };
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(LoginQuickAliActivity.this, tokenListener);
        // SDK debug logging is on in every environment except release.
        phoneAuthHelper.setDebugMode(!ApiConfig.isReleaseEnv());// 打印日志


        // Reading phone state is requested before the token call. Granting goes on to the one-tap
        // login, while denying goes straight to the fallback screen.
        AndPermission.with(this).runtime()
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new PermissionDeniedHandler())
                .onGranted(new Action<List<String>>() {
                               @Override
                               public void onAction(List<String> permissions) {
                                   requestLoginToken();
                               }
                           }
                ).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                proceedAfterLogin();
            }
        }).start();

    }

    private void requestLoginToken() {
        // The UI config must be set before getLoginToken, because the token request brings up the
        // auth page that uses it.
        authEnvResult = phoneAuthHelper.checkAuthEnvEnable();
        configAuthUi();
        // 5000 is passed as the timeout. The result arrives later through tokenListener, not as a
        // return value.
        phoneAuthHelper.getLoginToken(5000);

    }

    private void configAuthUi() {
        float dp_15 = this.getResources().getDimension(R.dimen.dp_15);
        // Button width is the screen width less twice dp_33, in pixels; for example, 1080 px minus
        // 2 × 99 px gives 882 px, which is 294 dp at density 3 once converted below.
        int i = (int) (DisplayUtil.getScreenWidth(this) - this.getResources().getDimension(R.dimen.dp_33) * 2F);
        int bottom_height = (int) (this.getResources().getDimension(R.dimen.dp_46));
        phoneAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setLogoImgPath("login_img_logo")
                .setLogoOffsetY(125)
                .setLogoWidth(90)
                .setLogoHeight(92)
                .setNavColor(ContextCompat.getColor(this, R.color.white))
                .setNavText("")
                .setNavReturnImgPath("navbar_btn_back_black")
                .setNavReturnScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setNumberSize(20)
                .setNumberColor(ContextCompat.getColor(this, R.color.a323038))
                .setNumFieldOffsetY(254)
                .setLogBtnOffsetY(312)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(ContextCompat.getColor(this, R.color.white))
                .setLogBtnTextSize(DisplayUtil.pxToSp(this,dp_15))
                .setLogBtnBackgroundPath("btn_ff2741_e4082c_bg_c23dp")
                .setLogBtnWidth(DisplayUtil.pxToDp(this, (float) i))
                .setLogBtnHeight(DisplayUtil.pxToDp(this, (float) bottom_height))
                .setSwitchAccHidden(true)
                .setPrivacyState(true)
                .setProtocolGravity(Gravity.CENTER)
                .setAppPrivacyOne("《示例应用注册服务条款》", "https://www.sample-app.example/term.html")
                .setAppPrivacyColor(ContextCompat.getColor(this, R.color.a95949d), ContextCompat.getColor(this, R.color.app_theme_color))
                .setCheckedImgPath("login_box_s") //勾状态背景图
                .setUncheckedImgPath("login_box")//钩去状态背景图
                .setCheckBoxHeight(13)
                .setCheckBoxWidth(13)
                .setPrivacyTextSize(13)
                .setPrivacyOffsetY_B(30)
                .setSloganOffsetY(2600)
                .create());
    }

    /**
     * Empty on purpose in effect: the back key does nothing on this page.
     */
    @Override
    public void onBackPressed() {
    }

    private void isReturningUser() {
    }

    /**
     * Clears the quick-login redirect state, then opens the login screen with the forwarded target
     * intent if start put one in, otherwise without it. It finishes this activity in every case.
     */
    private void proceedAfterLogin() {
        LoginNavigator.getInstance().resetQuickLoginRedirect();
        // The extra is checked to be a non-null Intent before the cast.
        if (getIntent() != null && getIntent().getParcelableExtra("targetIntent") != null && getIntent().getParcelableExtra("targetIntent") instanceof Intent) {
            LoginNavigator.getInstance().launchLoginWithIntent(this, (Intent) getIntent().getParcelableExtra("targetIntent"));
        } else {
            LoginNavigator.getInstance().launchLogin(this);
        }
        finish();
    }


    /**
     * Sends the token stored by the listener as "access_token"; the answer is parsed as
     * UserLoginBean and comes back to onRequestResult or onRequestError under REQUEST_LOGIN_TAG.
     */
    private void requestLogin() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("access_token", accessToken);
        showLoadingDialogWithText("登录中，请稍等...");
        HaloRequestManager.getInstance(this).send(2002, 4002, REQUEST_LOGIN_TAG, entity, ApiConfig.appAuthorizationV2Url, UserLoginBean.class, this);
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK helper before the base teardown. The redirect state is then reset
        // again, in case the page is closed without passing through proceedAfterLogin.
        phoneAuthHelper.onDestroy();
        super.onDestroy();
        LoginNavigator.getInstance().resetQuickLoginRedirect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, including the base class
        // setup, is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        // Called before the base restart logic, bracketed by the restart trace calls.
        isReturningUser();
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Each lifecycle override brackets the super call with performance-trace hooks and adds no
        // login logic of its own.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are recorded by the tracing agent and then handled as usual.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
}
