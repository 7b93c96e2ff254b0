/*
 * Drives a phone-number and SMS-code login screen. The static start methods launch it, with or
 * without a result. initData sets the layout, initAdapters finds the views and wires the click
 * handlers, and loadData builds the countdown timer and input watchers that use those views. A
 * click goes to requestVerifyCode or login. Each builds its parameters through buildPhoneParams or
 * buildLoginParams and sends a tagged request, and the reply comes back to onRequestResult or
 * onRequestFailed by that tag. The countDownTimer and isCounting fields are shared by the timer
 * callbacks and the phone watcher to decide when the send-code button is enabled.
 */
package com.peltebex.halorenrenyan.baserooter.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.PushTagManager;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.baserooter.login.bean.VerCodeBean;
import com.peltebex.halorenrenyan.baserooter.webview.BridgeWebViewNavigationBarActivity;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.common.PhoneUtils;

/**
 * 登录 页面
 */
public class LoginActivity extends HaloBaseHttpAppActivity {

    /**
     * Serves as both the send-code button and the countdown display; its enabled state is set by
     * requestVerifyCode, the timer's onFinish and the phone-field watcher.
     */
    private TextView sendCodeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView agreementText;
    private TextView submitButton;
    private LinearLayout mainLayout;
    private ImageView phoneDeleteIcon;
    private ImageView codeDeleteIcon;
    /**
     * Shows the server's message after a failed login; hidden again when the code field is
     * emptied.
     */
    private HLTextView noticeText;

    /**
     * Request tags passed to the request manager and matched in the result and failure callbacks
     * to tell the two requests apart.
     */
    private static final String VERCODE_REQUEST = "request_vercode";

    private static final String LOGIN_REQUEST = "request_login";

    /**
     * Assigned only when a login reply reports success.
     */
    private UserLoginBean userLoginBean;

    private static final String EMPTY_TEXT = "";

    private CountDownTimer countDownTimer;//获取验证码的倒计时

    /**
     * True from requestVerifyCode until the timer's onFinish runs, so typing in the phone field
     * cannot re-enable the button mid-countdown.
     */
    private boolean isCounting;

    /**
     * Uses the fixed request code 8230 both as the "request_code" extra and as the result request
     * code.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("request_code", 8230);
        activity.startActivityForResult(intent, 8230);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Same as the single-argument form, but with the caller's request code in both places.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }


    /**
     * Passes a null target, so no "targetIntent" extra is added.
     */
    public static void start(Context context) {
        startWithTarget(context, (Intent) null);
    }

    /**
     * The target intent is stored as an extra only when it is non-null; the slide transition is
     * applied only when the context is an Activity, since overridePendingTransition is an Activity
     * method.
     */
    public static void startWithTarget(Context context, Intent targetIntent) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (targetIntent != null) {
            intent.putExtra("targetIntent", targetIntent);
        }

        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }

    }

    /**
     * The result goes to the fragment's onActivityResult under request code 8230; unlike the
     * Activity forms, no "request_code" extra is put.
     */
    public static void startForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        fragment.startActivityForResult(intent, 8230);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void initData(Bundle bundle) {
        // Only the layout is set here; view lookups happen in initAdapters.
        this.setContentView(R.layout.activity_login_code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //总的数据加载完毕的回调
    @Override
    public void onRequestResult(String tag, int cacheType, String url, BaseHaloBean dataBase) {
        super.onRequestResult(tag, cacheType, url, dataBase);
        // An iRet of "1" counts as success. For the code request, success does nothing more and
        // the countdown keeps running. Any other value ends the countdown early by calling
        // onFinish directly, which resets the button, and then shows the server's info.
        switch (tag) {
            case VERCODE_REQUEST://获取验证码
                if (!dataBase.iRet.equals("1")) {
                    if (countDownTimer != null) {
                        countDownTimer.onFinish();
                    }
                    ToastUtil.show(this, dataBase.info);
                }
                break;
            case LOGIN_REQUEST:
                dismissLoadingDialog();
                // The cast holds because the login request is sent with UserLoginBean as its reply
                // class. On success the session is saved, push tags are reset, the visitor id is
                // bound, and the home page is opened before this screen closes.
                if (dataBase.iRet.equals("1")) {
                    userLoginBean = (UserLoginBean) dataBase;
                    ToastUtil.show(LoginActivity.this, "登录成功");
                    LoginSession.saveLoginData(getContext(), userLoginBean);
                    PushTagManager.resetPushTags(this);
                    library.http.ChatLoginHelper.bindVisitor(PelteBexApplication.getInstance(), userLoginBean.data.visitor.visitor_id);
                    HomePageActivity.start2(this);
                    this.finish();
                }else{
                    // On failure the fields stay filled so the user can correct the code and
                    // resubmit.
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setText(dataBase.info);
                }
                break;
        }
    }

    //加载数据出错
    @Override
    public void onRequestFailed(String tag, int cacheType, String url, BaseHaloBean dataBase) {
        super.onRequestFailed(tag, cacheType, url, dataBase);
        // A failed code request resets the send button the same way a non-success reply does; a
        // failed login only closes the loading dialog that login opened.
        if (VERCODE_REQUEST.equals(tag)) {//获取验证码失败
            if (countDownTimer != null) {
                countDownTimer.onFinish();
            }
        } else if (LOGIN_REQUEST.equals(tag)) {
            dismissLoadingDialog();
        }
    }

    @Override
    protected void initImmersionBar() {
        // Switches to light navigation-bar icons only when the base class has created immersionBar
        // and the device has a navigation bar.
        if (immersionBar != null) {
            if (ImmersionBar.hasNavigationBar(this)) {
                immersionBar.navigationBarDarkIcon(false).init();
            }
        }
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        sendCodeButton = (TextView) findViewById(R.id.tv_btn_version_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_ver_code);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        phoneDeleteIcon = (ImageView) findViewById(R.id.iv_phone_delete);
        codeDeleteIcon = (ImageView) findViewById(R.id.iv_ver_delete);
        noticeText = (HLTextView) findViewById(R.id.tv_notice);
        // The top bar's back button is hidden.
        topBarBack.setVisibility(View.GONE);
        sendCodeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        // These three clicks are dispatched by view id in onClick.
        submitButton.setOnClickListener(this);
        //设置页面的高度
        mainLayout.getLayoutParams().height = DisplayUtil.getScreenHeight(this) - DisplayUtil.getStatusBarHeight(this) - DisplayUtil.dp2px(this, 48.0F);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Sixty-second countdown with one-second ticks. onTick receives the remaining
        // milliseconds, and integer division truncates it: 59400 ms shows "59s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                // Runs on natural expiry and also when called directly from the request callbacks;
                // the cancel call stops any pending ticks in the direct case.
                sendCodeButton.setText("重新获取");
                sendCodeButton.setGravity(Gravity.RIGHT);
                isCounting = false;
                sendCodeButton.setEnabled(true);
                countDownTimer.cancel();
            }

            @Override
            public void onTick(long l) {
                sendCodeButton.setText((l / 1000) + "s");
            }
        };

        // One watcher shared by both fields. The submit button becomes clickable only when the
        // trimmed phone passes PhoneUtils.isPhone and the trimmed code is non-empty. For example,
        // a valid number with a code of "  " stays unclickable with the faded background.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads both fields directly rather than using s, because s may belong to either
                // field.
                String phone = phoneEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && PhoneUtils.isPhone(phone) && !TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.btn_ff2741_e4082c_bg_c23dp);
                } else {
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.drawable.btn_33ff2741_33e4082c_bg_c23dp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Registered on both fields so the submit state is recomputed whichever one changes.
        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);

        // The send-code button is enabled for any untrimmed text, even an invalid number. The real
        // check happens on click in buildPhoneParams.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Decides the delete icon's visibility per field; an empty phone field also
                // disables the send-code button.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    phoneDeleteIcon.setVisibility(View.INVISIBLE);
                    sendCodeButton.setEnabled(false);
                } else {
                    phoneDeleteIcon.setVisibility(View.VISIBLE);
                    // Outside a countdown any non-empty text enables the button; during one it
                    // stays disabled.
                    sendCodeButton.setEnabled(!isCounting);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the code also hides a stale login error.
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    codeDeleteIcon.setVisibility(View.INVISIBLE);
                    noticeText.setVisibility(View.INVISIBLE);
                } else {
                    codeDeleteIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneDeleteIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Setting empty text fires the watchers, which hide the icon and disable the send
                // and submit buttons.
                phoneEdit.setText(EMPTY_TEXT);
            }
        });
        codeDeleteIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                codeEdit.setText(EMPTY_TEXT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn_version_code:
                requestVerifyCode();
                break;
            case R.id.tv_submit:
                login();
                break;
            case R.id.tv_agreement:
                // Opens the service terms page in a web view with its title.
                BridgeWebViewNavigationBarActivity.start(this, "https://www.wedding.example/h5/m/term", "注册服务条款");
                break;
        }
    }

    /**
     * 点击获取验证码时的操作
     */
    private void requestVerifyCode() {
        // A null result means validation failed and a toast was already shown, so the button and
        // timer are left unchanged.
        HLRequestParamsEntity entity = buildPhoneParams();
        if (entity == null) {
            return;
        }
        // The button is restyled, disabled and given "60s" before the timer's first tick replaces
        // the text.
        sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.app_theme_main_color));
        sendCodeButton.setGravity(Gravity.CENTER);
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText("60s");
        //计时器开始计时
        isCounting = true;
        countDownTimer.start();
        // The reply is parsed as VerCodeBean and delivered to this activity's callbacks under
        // VERCODE_REQUEST.
        HaloRequestManager.getInstance(this).send(
                2002,
                4002,
                VERCODE_REQUEST,
                entity,
                ApiConfig.URL_VER_CODE,
                VerCodeBean.class,
                this);
    }

    /**
     * Trims the phone number, shows a toast and returns null if it is empty or fails
     * PhoneUtils.isPhone, and otherwise returns parameters with the phone and a type of "login".
     */
    private HLRequestParamsEntity buildPhoneParams() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();

        String phoneNumber = phoneEdit.getText().toString().trim();
        // 非空判断
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(this, "请输入您的手机号");
            return null;
            // 格式判断
        } else if (!PhoneUtils.isPhone(phoneNumber)) {
            ToastUtil.show(this, "请输入正确的手机号");
            return null;
        }
        entity.add("phone", phoneNumber);
        entity.add("type", "login");
        return entity.build();
    }

    /**
     * Phone checks run first, so with both fields empty only the phone toast appears; the code is
     * then trimmed and added to the phone parameters.
     */
    private HLRequestParamsEntity buildLoginParams() {
        HLRequestParamsEntity entity = buildPhoneParams();
        if (entity == null) {
            return null;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "请输入验证码");
            return null;
        }
        entity.add("code", code);
        return entity.build();
    }

    /**
     * 向服务器发起登录请求
     */
    private void login() {
        // Validates again even though the submit button's clickable state already reflects the
        // input, since this runs on any click the view receives.
        HLRequestParamsEntity entity = buildLoginParams();
        if (entity == null) {
            return;
        }
        // The loading dialog appears only after validation passes. It is dismissed in
        // onRequestResult or onRequestFailed for LOGIN_REQUEST.
        showLoadingDialogWithText("登录，请稍等...");
        HaloRequestManager.getInstance(this).send(
                2002,
                4002,
                LOGIN_REQUEST,
                entity,
                ApiConfig.URL_LOGIN,
                UserLoginBean.class,
                this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling and clearing the timer stops ticks from touching views after destruction.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The login redirect is reset whenever this screen is destroyed, whether or not login
        // succeeded.
        LoginNavigator.getInstance().resetLoginRedirect();
    }
}
