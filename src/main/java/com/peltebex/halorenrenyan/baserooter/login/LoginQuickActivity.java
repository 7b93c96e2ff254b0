/*
 * Runs a one-tap phone-number login screen, falling back to another login page when it cannot
 * finish. After setup, loadData2 asks for the phone-state permission and starts the auth SDK. The
 * SDK reports back through tokenListener, which stores any token and posts MSG_TOKEN_READY to
 * messageHandler. The handler either sends the token to the quick-login endpoint through
 * requestLogin, or hands off to proceedAfterLogin when the token is empty. Server replies come
 * back in onRequestSuccess and onRequestFailed, keyed by request tag, and the "targetIntent" extra
 * set by start is forwarded to the fallback login page.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.common.log.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.PushTagManager;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.login.util.LoginPrefs;
import com.peltebex.halorenrenyan.baserooter.login.util.LoginErrorBuilder;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.baserooter.login.view.LoginVideoView;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.ChatLoginHelper;
import library.http.HaloRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登陆
 */
@NBSInstrumented
public class LoginQuickActivity extends HaloBaseHttpAppActivity {

    /**
     * Request tag checked in onRequestFailed; no request in this class is sent under it.
     */
    private static final String TAG_REQUEST_VERCODE = "request_vercode";

    /**
     * Tag passed to HaloRequestManager by requestLogin so that onRequestSuccess and
     * onRequestFailed can tell the login reply apart.
     */
    private static final String TAG_REQUEST_LOGIN = "request_login";

    /**
     * What value of the message posted by tokenListener; WeakMessageHandler branches on it.
     */
    private static final int MSG_TOKEN_READY = 0x111;     // 273
    /**
     * Permission request codes, matched in onRequestPermissionsResult to resume the auth call that
     * asked for the permission.
     */
    private static final int PERMISSION_REQUEST_CODE_MOBILE_AUTH = 2000;
    private static final int PERMISSION_REQUEST_CODE_LOGIN_AUTH = 3000;
    /**
     * Codes passed to the SDK as requestCode and echoed back to onGetTokenComplete, where they are
     * only logged.
     */
    private static final int REQUEST_CODE_MOBILE_AUTH = 2222;
    private static final int PERMISSION_REQUEST_CODE_GENERIC = 1000;
    private static final int REQUEST_CODE_LOGIN_AUTH = 3333;
    public NBSTraceUnit nbsTraceUnit;
    private ImageView logoView;
    private RelativeLayout contentLayout;
    private TextView subtitleView;
    private TextView hintView;
    private ImageView backView;
    private LoginVideoView videoView;
    private AuthnHelper authnHelper;
    private TokenListener tokenListener;
    private UserLoginBean loginBean;
    /**
     * Set from the SDK result JSON in tokenListener; an empty value makes the handler fall back
     * instead of logging in.
     */
    private String token;
    private String verifyCode;
    /**
     * Full SDK result as a JSON string, including the added elapsed-time field.
     */
    private String tokenResult;

    /**
     * Static with a WeakReference, so a queued message does not hold the activity in memory after
     * it is destroyed.
     */
    private static class WeakMessageHandler extends Handler {
        // 使用弱引用持有 Activity 实例
        private WeakReference<LoginQuickActivity> activityRef;

        private WeakMessageHandler(LoginQuickActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TOKEN_READY:
                    // TextUtils.isEmpty treats both null and "" as empty, so an SDK result without
                    // a "token" key also takes this fallback.
                    if (TextUtils.isEmpty(activityRef.get().token)) {
                        // Toast text tells the user to log in with a verification code before the
                        // switch to the other login page.
                        ToastUtil.show(PelteBexApplication.getInstance(), "请通过验证码登录");
                        activityRef.get().proceedAfterLogin();
                        return;
                    }
                    activityRef.get().requestLogin();
                    break;
            }
        }
    }

    // 取号鉴权回调后由此 Handler 处理：有 token 时发起登录，否则转到其他登录方式
    Handler messageHandler = new WeakMessageHandler(this);

    /* ======================================================  初始化UI ==================================================================== **/

    public static void start(Context context) {
        // Same as the two-argument form with no target, so proceedAfterLogin opens the plain login
        // page.
        start(context, null);
    }

    public static void start(Context context, Intent targetIntent) {
        Intent intent = new Intent(context, LoginQuickActivity.class);
        if (targetIntent != null) {
            // Read back by proceedAfterLogin and passed on to the fallback login page.
            intent.putExtra("targetIntent", targetIntent);
        }
        context.startActivity(intent);

        // A non-Activity context has no transition to override, so the slide animation applies
        // only when an Activity starts this screen.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only inflates the layout; the auth helper and listener are created later in
        // initAdapters.
        setContentView(R.layout.activity_login_quick);
    }

    /**
     * 配置号码认证页面主题
     */
    private void configAuthTheme() {
        // Button width is the screen width minus a dp_33 margin on each side; for example, a
        // 1080px screen with a 99px margin gives 1080 - 198 = 882px before conversion to dp.
        int w = (int) (DisplayUtil.getScreenWidth(LoginQuickActivity.this) - getResources().getDimension(R.dimen.dp_33) * 2);
        int h = (int) (getResources().getDimension(R.dimen.dp_46));
        AuthThemeConfig authThemeConfig1 = new AuthThemeConfig.Builder()
                .setLogoImgPath("login_img_logo")
                .setLogoWidthDip(80)
                .setLogoHeightDip(80)
                .setLogoOffsetY(125)
                .setNavColor(ContextCompat.getColor(this, R.color.white))
                .setNavText("")
                .setNavReturnImgPath("btn_back_quick_login")
                .setAuthNavTransparent(false)
                // 设置授权页号码栏信息
                .setNumberColor(ContextCompat.getColor(this, R.color.a323038))
                .setNumFieldOffsetY(254)
                .setNumberSize(20)
                // 设置授权页登录按钮信息
                .setLogBtnOffsetY(312)
                .setLogBtn(DisplayUtil.pxToDp(this, w), DisplayUtil.pxToDp(this, h))
                .setLogBtnText("本机号码一键登录", ContextCompat.getColor(this, R.color.white), 16)
                .setLogBtnImgPath("btn_ff2741_e4082c_bg_c23dp")
                // 是否隐藏切换账号栏信息
                .setSwitchAccHidden(true)
                // 设置隐私协议信息
                .setPrivacyState(true)
                .setClauseOne("平台注册服务条款", "https://www.weddingapp.example/term.html")
                .setClauseColor(ContextCompat.getColor(this, R.color.a95949d), ContextCompat.getColor(this, R.color.colorAccent))
                .setCheckedImgPath("login_box_s")
                .setUncheckedImgPath("login_box")
                // 设置授权页隐私布局
                .setPrivacyOffsetY_B(30)
                .setSloganOffsetY(2600)
                .build();
        // Must run after authnHelper is assigned in initAdapters, or this call has no instance to
        // configure.
        authnHelper.setAuthThemeConfig(authThemeConfig1);
    }

    private void onFirstLaunch() {
    }


    private void showLoginContent() {


        // Hides the hint, then fades the content layout in from alpha 0 to 1 over 2.5 seconds.
        hintView.setVisibility(View.GONE);

        // 进入动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(2500);
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.startAnimation(alphaAnimation);
    }

    /* ======================================================  登陆环节 Login ================================================================================ **/

    /**
     * 开启登录认证，并记录开始时间。
     */
    private void startLoginAuth() {
        // Resets the stored pre-fetch time and records the start time; tokenListener later
        // subtracts "phonetimes" from the current time.
        LoginPrefs.putLong("getPrePhoneTimes", 0L);
        LoginPrefs.putLong("phonetimes", System.currentTimeMillis());
        // 检查运行时权限
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // No SDK call yet; onRequestPermissionsResult calls this method again once the
            // permission is granted, which records a fresh start time.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE_LOGIN_AUTH);
        } else {
            authnHelper.loginAuth(ApiConfig.APP_ID, ApiConfig.APP_KEY, tokenListener, REQUEST_CODE_LOGIN_AUTH);
        }
    }

    /**
     * 开启取号鉴权，并记录开始时间。
     */
    private void startMobileAuth() {
        // On API 23+ a missing permission leaves the method early and it is retried from
        // onRequestPermissionsResult; below 23 the permission is granted at install, so it shows a
        // blocking dialog and proceeds.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE_MOBILE_AUTH);
                return;
            }
        } else {
            showBlockingDialog();
        }
        LoginPrefs.putLong("phonetimes", System.currentTimeMillis());
        authnHelper.mobileAuth(ApiConfig.APP_ID, ApiConfig.APP_KEY, tokenListener, REQUEST_CODE_MOBILE_AUTH);
    }


    /**
     * 使用一键登录返回的 token 请求登录
     */
    private void requestLogin() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // Only the SDK token and a fixed platform value go to the server; the phone number is not
        // sent from here.
        entity.add("token", token)
                .add("platform", "android");
        showLoadingDialogWithText("登录中，请稍等...");
        // The reply comes back to this activity as callback through onRequestSuccess or
        // onRequestFailed with tag TAG_REQUEST_LOGIN.
        HaloRequestManager.getInstance(this).send(2002, 4002, TAG_REQUEST_LOGIN, entity, ApiConfig.APP_LOGIN_QUICK, UserLoginBean.class, this);
    }


    /* ======================================================  初始化 ================================================================================ **/

    @Override
    public void initAdapters() {
        super.initAdapters();
        // 初始化鉴权实例
        authnHelper = AuthnHelper.getInstance(PelteBexApplication.getInstance());
        // 非正式环境开启debug模式
        AuthnHelper.setDebugMode(!ApiConfig.isReleaseEnv());
        // 配置授权页主题
        configAuthTheme();
        // One listener serves real SDK results and the synthetic denial results built in
        // onRequestPermissionsResult.
        tokenListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(int requestCode, JSONObject jsonObject) {
                // Closes any dialog shown before the SDK call, such as the one from
                // startMobileAuth below API 23.
                dismissLoadingDialog2();
                if (jsonObject != null) {
                    try {
                        Logger.e("SDKRequestCode" + requestCode);
                        long start = LoginPrefs.getLong("phonetimes");
                        long stop = System.currentTimeMillis();
                        // Elapsed time is appended to the result; the subtraction runs first, so
                        // start 1000 and stop 1850 give "850ms".
                        jsonObject.put("phonetimes", stop - start + "ms");

                        tokenResult = jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
                        // The message is only queued; the handler reads the token field when it
                        // runs, not when it is posted.
                        messageHandler.sendEmptyMessage(MSG_TOKEN_READY);
                        if (jsonObject.has("token")) {
                            token = jsonObject.optString("token");
                            Map<String, String> params = new HashMap<>(2);
                            params.put("token", token);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        onFirstLaunch();
    }

    @Override
    public void loadData2() {
        // Shows the empty state, then starts login auth right away, so the auth flow begins as
        // soon as data loading starts.
        super.loadData2();
        showEmptyState();
        startLoginAuth();
    }

    @Override
    protected void initListeners() {
        // 设置状态栏
        if (immersionBar != null && ImmersionBar.hasNavigationBar(this)) {
            immersionBar.navigationBarDarkIcon(false).init();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Performance-tracing calls wrap the super lifecycle call so the timing covers the
        // framework work.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the quick-login redirect state whenever the screen goes away, whichever path
        // closed it.
        LoginNavigator.getInstance().resetQuickLoginRedirect();
    }

    @Override
    public void onRequestSuccess(String tag, int id, String msg, BaseHaloBean baseBean) {
        super.onRequestSuccess(tag, id, msg, baseBean);
        switch (tag) {
            case TAG_REQUEST_LOGIN:
                dismissLoadingDialog();
                // An iRet of "1" marks success; any other value shows the server's info text and
                // falls back to the other login page.
                if ("1".equals(baseBean.iRet)) {
                    loginBean = (UserLoginBean) baseBean;
                    ToastUtil.show(LoginQuickActivity.this, "登录成功");
                    // Saves the session before resetting push tags and binding the chat visitor,
                    // since those steps assume a logged-in user.
                    LoginSession.saveLoginData(getContext(), loginBean);
                    PushTagManager.resetPushTags(LoginQuickActivity.this);
                    ChatLoginHelper.bindVisitor(PelteBexApplication.getInstance(), loginBean.data.visitor.visitor_id);

                    HomePageActivity.start(this);
                    finish();
                    // Closes the SDK's own authorization page, which may still be on top of the
                    // stack after this activity finishes.
                    authnHelper.quitAuthActivity();
                } else {
                    ToastUtil.show(LoginQuickActivity.this, baseBean.info);
                    proceedAfterLogin();
                }
                break;
            default:
                break;
        }
    }

    private void proceedAfterLogin() {
        // 一键登录失败时转到其他登录页面，并带上目标 Intent。
        LoginNavigator.getInstance().resetQuickLoginRedirect();
        // The extra is checked for presence and type before the cast, so a missing or foreign
        // extra goes to the plain login page.
        if (getIntent() != null && getIntent().getParcelableExtra("targetIntent") != null && getIntent().getParcelableExtra("targetIntent") instanceof Intent) {
            LoginNavigator.getInstance().launchLoginWithIntent(LoginQuickActivity.this, (Intent) getIntent().getParcelableExtra("targetIntent"));
        } else {
            LoginNavigator.getInstance().launchLogin(LoginQuickActivity.this);
        }
        // Finishing stops the user from returning to this quick-login screen with Back.
        finish();
    }


    @Override
    public void onRequestFailed(String tag, int id, String msg, BaseHaloBean baseBean) {
        super.onRequestFailed(tag, id, msg, baseBean);
        // Only failures of the login request close the loading dialog opened in requestLogin.
        if (!TAG_REQUEST_VERCODE.equals(tag) && TAG_REQUEST_LOGIN.equals(tag)) {
            dismissLoadingDialog();
        }
    }


    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        // The null check guards the case where no video view is present.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        // Runs the first-launch hook again on every restart, before super.onRestart.
        onFirstLaunch();
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, is reported as a login-auth denial
        // whatever the request code was.
        if (grantResults == null || grantResults.length == 0) {
            tokenListener.onGetTokenComplete(REQUEST_CODE_LOGIN_AUTH, LoginErrorBuilder.build("200005", "用户未授权READ_PHONE_STATE"));
            return;
        }
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_GENERIC:
                break;
            case PERMISSION_REQUEST_CODE_MOBILE_AUTH:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted, so the same auth method runs again, now passing its permission
                    // check.
                    startMobileAuth();
                } else {
                    // Denial is fed to tokenListener as an error JSON without a token, so the
                    // handler takes the verification-code fallback.
                    tokenListener.onGetTokenComplete(REQUEST_CODE_MOBILE_AUTH, LoginErrorBuilder.build("200005", "用户未授权READ_PHONE_STATE"));
                }
                break;
            case PERMISSION_REQUEST_CODE_LOGIN_AUTH:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLoginAuth();
                } else {
                    tokenListener.onGetTokenComplete(REQUEST_CODE_LOGIN_AUTH, LoginErrorBuilder.build("200005", "用户未授权READ_PHONE_STATE"));
                }
                break;
            default:
                break;
        }
    }
}
