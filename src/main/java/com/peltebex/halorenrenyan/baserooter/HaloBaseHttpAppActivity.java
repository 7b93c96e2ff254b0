/*
 * Abstract base activity that sets up shared screen parts and handles HTTP callbacks on top of
 * BaseHttpAppActivity. initParams configures the immersion bar and inserts a status bar spacer
 * view. It then looks up optional views by id: state layout, title bar and top bar. Any of these
 * may be null, and the state helpers skip a missing layout. Three dialog fields are replaced on
 * each show call and released in onDestroy. loadData2 is the shared reload hook, called from
 * onCreate, from the state layout's retry, after the 4096/8192 activity result and from onResume
 * when StateManager's state has changed. Request error -1003 clears the session and opens quick
 * login; other errors are only logged.
 */
package com.peltebex.halorenrenyan.baserooter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.log.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.layoutview.StateLayout;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.util.ViewUtil;
import com.peltebex.app.view.TitleBar;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.activity.SessionCleaner;
import com.peltebex.halorenrenyan.baserooter.login.LoginActivity;
import com.peltebex.halorenrenyan.homepage.c.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;

import library.base.bean.BaseHaloBean;
import library.base.topparent.BaseHttpAppActivity;
import library.http.callback.HttpTagProvider;
import library.manager.StateManager;

@NBSInstrumented
public abstract class HaloBaseHttpAppActivity extends BaseHttpAppActivity implements View.OnClickListener {

    /**
     * Snapshot of StateManager's state that onResume compares with the current state to decide on
     * a reload; when it is -1, onResume adopts the current state without reloading.
     */
    private int       cachedState;
    /**
     * Set when a reload is owed; onResume consumes it by calling registerEventBus, which calls
     * loadData2.
     */
    private           boolean            needReload = false;
    /**
     * The window's decor view, set in initParams; the optional views below are found inside it and
     * stay null when the layout lacks their ids.
     */
    public            View rootView;
    public            StateLayout        stateLayout;
    public            TitleBar           titleBar;
    public            ImmersionBar       immersionBar;
    public            View               statusBarView;
    /**
     * Each dialog field holds the last dialog made by its show method; the next show replaces it,
     * and onDestroy dismisses and clears all three.
     */
    public            CommonDialog loadingDialog;
    public            LoadingDialog serviceDialog;
    public            CommonDialog transparentDialog;
    public            TextView           topBarLeftTitle;
    public            TextView           topBarRightTitle;
    public            TextView           topBarCenterTitle;
    public            ImageView topBarBack;
    public            ImageView topBarRightImage;

    private void initCachedState() {
        cachedState = StateManager.getInitialState();
    }

    /**
     * Retry reloads through loadData2, while the login action opens quick login rather than
     * LoginActivity.
     */
    private void initStateLayout() {
        if (stateLayout != null) {
            stateLayout.setUseAnimation(false);
            stateLayout.setRefreshListener(new StateLayout.RefreshListener() {
                @Override
                public void onRetry() {
                    loadData2();
                }

                @Override
                public void onLogin() {
                                LoginNavigator.getInstance().launchQuickLogin(HaloBaseHttpAppActivity.this);
                }
            });
        }
    }

    @Override
    protected void initViews() {
        // immersionBar is set only by initImmersionBar, so nothing happens when useImmersionBar()
        // is false.
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true).keyboardEnable(false).init();
        }
    }

    @Override
    protected void initListeners() {
        // Navigation bar icons are set to non-dark only on devices that have a navigation bar.
        if (immersionBar != null && ImmersionBar.hasNavigationBar(this)) {
            immersionBar.navigationBarDarkIcon(false).init();
        }
    }

    /**
     * 设置statusbar的颜色
     * */
    public void setStatusBarColor(int colorRes){
        // Takes a color resource id, not a color value. statusBarView exists only after
        // initParams created it.
        statusBarView.setBackgroundColor(ContextCompat.getColor(this,colorRes));
    }

    /**
     * Runs right after initData(Bundle) has set the content view, before initViews.
     */
    @Override
    public void initParams() {
        // The status bar spacer below is added only when useImmersionBar() and useStatusBarView()
        // both return true.
        if (useImmersionBar()) {
            initImmersionBar();
        }
        // Hardware volume keys then adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if(useStatusBarView()&&useImmersionBar()) {
            ViewGroup decorView = getContentChildView();
            if (decorView != null) {
                // The spacer starts at height 0 and is inserted at index 0, so it sits above the
                // layout's own first view.
                statusBarView = new View(this);
                statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                setStatusBarColor(R.color.white);
                decorView.addView(statusBarView, 0);
                if (statusBarView != null) {
                    ImmersionBar.setStatusBarView(this, statusBarView);
                }
            }
        }

        rootView = getWindow().getDecorView();

        stateLayout = (StateLayout) ViewUtil.findView(rootView, R.id.mStateLayout);
        initStateLayout();

        titleBar = (TitleBar) ViewUtil.findView(rootView, R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitleSize(16);
            titleBar.setTitleColor(Color.BLACK);
            titleBar.setLeftImageResource(R.drawable.navbar_btn_back_black);
            titleBar.setLeftClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    finish();
                }
            });
            // setDividerColor is given a color resource id here, not a color value.
            titleBar.setDividerColor(R.color.d7d7d7);
            titleBar.setDividerHeight(1);
        }

        // Like the title bar's left button, topBarBack finishes the activity when tapped.
        topBarBack = (ImageView) ViewUtil.findView(rootView, R.id.topBarBack);
        if(topBarBack!=null){
            topBarBack.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    finish();
                }
            });
        }

        topBarLeftTitle = (TextView) ViewUtil.findView(rootView, R.id.topBarLeftTitle);

        topBarCenterTitle = (TextView) ViewUtil.findView(rootView, R.id.topBarCenterTitle);

        topBarRightTitle = (TextView) ViewUtil.findView(rootView, R.id.topBarRightTitle);

        topBarRightImage=(ImageView)ViewUtil.findView(rootView, R.id.topBarRightImage);
    }

    public Context getContext() {
        return this;
    }

    /**
     * Each call closes the stored dialog, then builds a new one in its place. Nothing is shown
     * while the activity is finishing.
     */
    public void showLoadingDialog2() {
        if (!isFinishing()) {
            dismissLoadingDialog2();
            loadingDialog = new CommonDialog(this, R.layout.layout_loading_dialog);
            loadingDialog.show(false, 0, true, false, false);
        }
    }

    public void dismissLoadingDialog2() {
        // Only dismisses; the field keeps the closed dialog until the next show replaces it or
        // onDestroy clears it.
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }



    /**
     * Shares transparentDialog with showTransparentDialog; each closes the one shown before, so
     * dismissTransparentDialog closes the only one left.
     */
    public void showBlockingDialog() {
        if (!isFinishing()) {
            dismissTransparentDialog();
            transparentDialog = new CommonDialog(this, R.layout.layout_transparent_dialog);
            transparentDialog.showWithOptions(true, true, false, 0, false, false, Gravity.CENTER, false);
        }
    }

    /**
     * Nulling the field makes later calls skip the dismiss until a new dialog is shown.
     */
    public void dismissTransparentDialog() {
        if (!isFinishing() && transparentDialog != null) {
            transparentDialog.dismiss();
            transparentDialog = null;
        }
    }

    /**
     * noTouch is forwarded to CommonDialog.showWithGravity; the rest matches the options used by
     * showBlockingDialog.
     */
    public void showTransparentDialog(boolean noTouch) {
        if (!isFinishing()) {
            dismissTransparentDialog();
            transparentDialog = new CommonDialog(this, R.layout.layout_transparent_dialog);
            transparentDialog.showWithGravity(true, true, false, 0, noTouch, Gravity.CENTER, false);
        }
    }

    /**
     * Centered, wrap-content, non-cancelable, without the dimmed background.
     */
    public void showServiceDialog() {
        if (!isFinishing()) {
            dismissServiceDialog();
            serviceDialog = (LoadingDialog) new LoadingDialog(getActivity(), R.layout.dialog_service).setCancelable(false).setCanceledOnTouchOutside(false).setGravity(Gravity.CENTER)
                    .setHasSoftInput(false).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            serviceDialog.show();
        }
    }

    public void dismissServiceDialog() {
        if (!isFinishing() && serviceDialog != null) {
            serviceDialog.dismiss();
            serviceDialog = null;
        }
    }

    public void showContentState() {
        if (stateLayout != null) {
            stateLayout.showContent();
        }
    }

    /**
     * Closes the loading and transparent dialogs before the toast, so a failed request does not
     * leave one of them on screen.
     */
    public void showError(int errorCode, String errorMsg) {
        dismissLoadingDialog();
        dismissTransparentDialog();
        String errorMessage = "";
        // Codes -1001 and -1002 map to fixed string resources; any other code shows errorMsg, and
        // a null message becomes the text "null" through concatenation.
        if (errorCode == -1001) {
            errorMessage = PelteBexApplication.getInstance().getString(R.string.no_network_please_check);
        } else if (errorCode == -1002) {
            errorMessage = PelteBexApplication.getInstance().getString(R.string.load_too_long_toast_check);
        } else {
            errorMessage = "" + errorMsg;
        }
        ToastUtil.show(this, errorMessage);
    }

    public void showLoadingState() {
        if (stateLayout != null) {
            stateLayout.showLoadingView();
        }
    }

    public void showEmptyState() {
        if (stateLayout != null) {
            stateLayout.showEmpty();
        }
    }

    public void showStateError(int resId, String errorMsg) {
        if (stateLayout != null) {
            stateLayout.showErrorMessage(errorMsg, resId);
        }
    }

    public void showNotLoginState() {
        if (stateLayout != null) {
            stateLayout.showNotLogin(R.string.not_login, R.drawable.invitation_blank_icon, R.string.not_login_tip);
        }
    }

    /**
     * This screen's Class object goes into the tag_class extra as a Serializable.
     */
    public void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("tag_class", this.getClass());
        startActivity(intent);
    }

    public void loadData2() {

    }

    /**
     * When logged out it starts login for a result and keeps no reference to cls, so this method
     * never opens the target after login.
     */
    public void startActivityOrLogin(Class<?> cls) {
        if (LoginSession.isLoggedIn()) {
            openActivity(cls);
        } else {
            LoginActivity.startForResult(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 4096 request code paired with the 8192 result reloads; any other result is left
        // to super.
        if (requestCode == 4096 && resultCode == 8192) {
            loadData2();
        }
    }

    /**
     * Null or empty titles leave the current text; topBarCenterTitle must exist in the layout, or
     * the call throws NullPointerException.
     */
    public void setCenterTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            topBarCenterTitle.setText(title);
        }
    }

    public void setRightTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            topBarRightTitle.setText(title);
        }
    }

    public void setRightTitleClickListener(View.OnClickListener listener) {
        topBarRightTitle.setOnClickListener(listener);
    }

    /**
     * 设置文本并把光标移到末尾
     */
    public void setEditTextContent(EditText editText, String content) {
        // Moving the selection to content.length() places the cursor after the text; null or empty
        // content clears the field.
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            Selection.setSelection(editText.getText(), content.length());
        } else {
            editText.setText("");
        }
    }

    /**
     * The activity itself is returned as the provider, through the type it inherits from
     * BaseHttpAppActivity.
     */
    public HttpTagProvider getHttpCallback() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to the instrumentation agent; overriding methods add the real
        // handling.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    public void showContent() {
        if (stateLayout != null) {
            stateLayout.showContent();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Builds a fresh ImmersionBar for this activity instead of reusing the stored
        // immersionBar.
        ImmersionBar.with(this).init();
    }


    /**
     * Walks from the decor view to its first child, then to android.R.id.content, then to that
     * view's first child, which is the root of the inflated layout; each step is cast to
     * ViewGroup.
     */
    private ViewGroup getContentChildView() {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) getWindow().getDecorView()).getChildAt(0))
                .findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Hook called by onResume when StateManager's state has changed; empty by default.
     */
    protected void dismissDialog(){}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData2 runs before the snapshot is taken, and the snapshot comes from the initial
        // state, not the current one.
        loadData2();
        initCachedState();
    }

    @Override
    protected void onDestroy() {
        // While finishing, isFinishing() is true and the guarded dismiss methods return early, so
        // the explicit blocks below still dismiss and drop each dialog.
        super.onDestroy();
        dismissLoadingDialog();
        dismissTransparentDialog();
        dismissServiceDialog();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (transparentDialog != null) {
            transparentDialog.dismiss();
            transparentDialog = null;
        }
        if (serviceDialog != null) {
            serviceDialog.dismiss();
            serviceDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume to bound the analytics session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Example: cachedState 2 and current state 3 give cachedState 3, needReload true and a
        // dismissDialog() call, then the block below reloads; with equal states nothing happens
        // unless unregisterEventBus marked a reload.
        if (cachedState == -1) {
            cachedState = StateManager.getCurrentState();
        } else if (this.cachedState != StateManager.getCurrentState()) {
            this.cachedState = StateManager.getCurrentState();
            needReload = true;
            dismissDialog();
        }
        if (needReload) {
            needReload = false;
            registerEventBus();
        }
    }

    /**
     * Reloads through loadData2 and registers nothing itself.
     */
    public void registerEventBus() {
        loadData2();
    }

    /**
     * Only marks a reload as owed; the next onResume carries it out.
     */
    public void unregisterEventBus() {
        needReload = true;
    }

    @Override
    public void onRequestError(String method, int errorNo, String errorMsg) {
        // -1003 is handled as a login failure; every other code is only logged, with no toast.
        if (errorNo == -1003) {
            handleLoginFailure(method, errorNo, errorMsg);
        } else {
            Logger.e("http", "loginErrorCode:" + errorNo + "|" + errorMsg);
        }
    }

    /**
     * Order: toast the error, clear the stored session, open quick login, then switch the state
     * layout to the not-logged-in view.
     */
    protected void handleLoginFailure(String method, int errorNo, String errorMsg) {
        showError(errorNo, errorMsg);

        SessionCleaner.clearUserSession(this);

        LoginNavigator.getInstance().launchQuickLogin(this);

        if (stateLayout != null) {
            showNotLoginState();
        }
    }

    @Override
    public void onRequestSuccess(String method, int errorNo, String errorMsg, BaseHaloBean baseHaloBean) {
        // Even a successful response shows the fixed toast text when data_from equals 5006.
        if (baseHaloBean != null && 5006 == baseHaloBean.data_from) {
            ToastUtil.show(this, "暂无网络，检查网络!");
        }
    }


    @Override
    public void onRequestFailed(String method, int errorNo, String errorMsg, BaseHaloBean baseHaloBean) {

        // Ends on the content view: the loading state is shown, the error is toasted, then content
        // is shown again.
        showLoadingState();
        showError(errorNo, errorMsg);
        showContent();
    }


    /**
     * 设置布局，在 initData(Bundle) 里调用
     */
    public void initContentView(Bundle savedInstanceState) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only delegates to initContentView, the subclass hook for setting the layout.
        initContentView(savedInstanceState);
    }

    /**
     * 查找控件，在 initAdapters 里先于 initData() 调用
     */
    public void initView() {

    }

    /**
     * 初始化数据和适配器，在 initAdapters 里调用
     */
    public void initData() {

    }

    @Override
    public void initAdapters() {
        // initView runs before initData(), so views are found before data is bound to them.
        initView();
        initData();
    }

    @Override
    public void loadData() {
    }

    /**
     * The status bar spacer is added only when this and useImmersionBar() both return true.
     */
    protected boolean useStatusBarView(){return true;}


    /**
     * Returning false skips initImmersionBar and leaves immersionBar null, so initViews and
     * initListeners skip their bar settings.
     */
    protected boolean useImmersionBar() {
        return true;
    }

    protected void initImmersionBar() {
        // Stored so initViews and initListeners can chain further settings and call init again.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }
}
