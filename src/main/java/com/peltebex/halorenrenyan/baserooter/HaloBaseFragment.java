/*
 * Gives screen fragments a shared frame: data loading, visibility callbacks, a StateLayout for
 * error, empty, not-logged-in and content views, loading dialogs and handling of request results.
 * onActivityCreated runs loadData and then dispatchVisible. onHiddenChanged and setUserVisibleHint
 * send later visibility changes through dispatchVisible or onHide, so onLazyLoad fires once and
 * onVisible fires on each showing. A failed request goes through showRequestError, which ends
 * refresh, closes both dialogs and shows a toast. Login error -1003 also clears the session and
 * opens quick login. markNeedReload defers a reload to the next onResume.
 */
package com.peltebex.halorenrenyan.baserooter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;

import com.common.log.Logger;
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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import library.base.bean.BaseHaloBean;
import library.base.topparent.BaseFragment;
import library.http.ChatLoginHelper;
import library.http.callback.HttpTagProvider;

/**
 * 基础碎片类
 */
@NBSInstrumented
public abstract class HaloBaseFragment extends BaseFragment implements HttpTagProvider {
    public StateLayout stateLayout;// 多种状态显示view
    public TitleBar titleBar;// 标题栏
    /**
     * Subclasses create this timer; onDestroy cancels it if it is set.
     */
    public CountDownTimer countDownTimer;// 倒计时
    /**
     * Replaced on every show call; dismissing it does not null the field, so it keeps the last
     * dialog.
     */
    public CommonDialog loadingDialog;// 加载dialog
    /**
     * Unlike loadingDialog, this field is set to null after a dismissal done here.
     */
    public CommonDialog transparentDialog;// 透明dialog
    private boolean loadedOnce = false;
    /**
     * Becomes true only in showErrorState, and only when a StateLayout exists; read through
     * isErrorShown.
     */
    private boolean errorShown = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData runs once the host activity exists, after initViews has looked up the common
        // views.
        loadData();
        // Runs after loadData, so the first data request starts even on a page that is not
        // visible. onLazyLoad and onVisible wait until dispatchVisible finds a view and a visible
        // fragment.
        dispatchVisible();
    }

    /**
     * Guards onLazyLoad so it runs once per fragment instance; nothing here resets it when the
     * view is destroyed and rebuilt.
     */
    private boolean lazyLoaded = false;
    /**
     * Holds the Context from onAttach; nothing here clears it on detach.
     */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 视图已创建，可以更新控件
     */
    public boolean isViewPrepared() {
        return getView() != null;
    }

    /**
     * 已添加、未隐藏且对用户可见（ViewPager 里的当前页）
     */
    public boolean isFragmentVisible() {
        // All three must hold. getUserVisibleHint defaults to true, so outside a ViewPager only
        // adding and hiding decide the result.
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    /**
     * 第一次可见时调用一次
     */
    public void onLazyLoad() {
    }

    /**
     * 每次变为可见时调用
     */
    public void onVisible() {
    }

    /**
     * 被隐藏或切到 ViewPager 的其他页时调用
     */
    public void onHide() {
    }

    private void dispatchVisible() {
        // Needs a view because subclasses update widgets in onLazyLoad and onVisible; without one
        // the dispatch is dropped, not queued.
        if (getView() == null || !isFragmentVisible()) {
            return;
        }
        // The flag is set before the call, so a nested dispatch from inside onLazyLoad cannot run
        // it twice; on first visibility onLazyLoad comes before onVisible.
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        onVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager adapter can set the hint before the view exists; that call is skipped, and
        // the dispatch in onActivityCreated later reads the stored hint.
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            dispatchVisible();
        } else {
            onHide();
        }
    }

    /**
     * 结束下拉刷新，有刷新控件的子类覆写
     */
    public void finishRefresh() {
    }

    /**
     * 查找通用控件
     */
    @Override
    public void initViews() {
        stateLayout = (StateLayout) ViewUtil.findView(getView(), R.id.mStateLayout);
        titleBar = (TitleBar) ViewUtil.findView(getView(), R.id.titleBar);
        if (titleBar != null)
            titleBar.setImmersive(true);
        // Must follow the lookup above, since it configures the StateLayout that was just found.
        setupStateLayout();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void initData() {
    }

    /**
     * 加载数据，子类覆写以执行网络请求或其他初始化工作
     */
    public void loadData() {
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Same effect as onReloadRequested; subclasses can override the two separately.
        loadData();
    }

    /**
     * 执行重新加载（子类可覆写以处理特定逻辑）
     */
    public void onReloadRequested() {
        // Called from onResume when markNeedReload was used.
        loadData();
    }

    @Override
    public void onClick(View view) {
        // The enter/exit pair brackets the click for the NBS instrumentation agent; the base class
        // takes no other action on a click.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void openActivity(Class<?> cls) {
        super.openActivity(cls);
        // Adds a slide-in-from-right transition to each opened activity; it assumes the fragment
        // is attached, since getActivity is not checked.
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onRequestSuccess(String requestTag, int requestCode, String message, BaseHaloBean bean) {
        // Only a non-null bean whose data_from is 5006 triggers the toast; no other success result
        // is handled here.
        if (bean != null && 5006 == bean.data_from) {
            // 暂无网络，检查网络
            ToastUtil.show(getActivity(), "暂无网络，检查网络!");
        }
    }

    @Override
    public void onRequestFailed(String requestTag, int requestCode, String message, BaseHaloBean bean) {
        // After the toast the page shows content, which replaces any loading or error view in the
        // StateLayout.
        showRequestError(requestCode, message);
        showContentState();
    }

    @Override
    public void onLoginError(String requestTag, int loginErrorCode, String loginErrorMessage) {
        // Only -1003 clears the session and redirects; every other code is just logged.
        if (loginErrorCode == -1003) {
            handleLoginError(requestTag, loginErrorCode, loginErrorMessage);
        } else {
            Logger.e("http", "loginErrorCode:" + loginErrorCode + "|" + loginErrorMessage);
        }
    }

    /**
     * 处理登录错误，子类可以重写此方法以自定义处理逻辑
     *
     * @param requestTag 请求标识
     * @param code       错误码
     * @param message    错误信息
     */
    protected void handleLoginError(String requestTag, int code, String message) {
        // Order: close the refresh and dialogs and show a toast, drop the stored session, start
        // quick login, then switch the layout to the not-logged-in view.
        showRequestError(code, message);
        SessionCleaner.clearUserSession(getActivity());
        LoginNavigator.getInstance().launchQuickLogin(getActivity());

        if (stateLayout != null) {
            showNotLoginState();
        }
    }

    /**
     * 显示加载dialog
     */
    public void showLoadingDialog(boolean cancelable) {
        // Skips the dialog when the fragment is detached or the activity is finishing, because
        // there is no live window to attach it to. Each call closes the earlier dialog, then
        // creates a new CommonDialog in the field.
        if (!isAdded()) {
            return;
        }
        // A finishing activity has no usable window, so no dialog is built; the earlier one is
        // closed first so that two spinners never stack.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissLoadingDialog();
            loadingDialog = new CommonDialog(getActivity(), R.layout.layout_loading_dialog);
            loadingDialog.showDialog(true, R.style.CustomDialog, false, cancelable, false);
        }
    }

    /**
     * 显示错误
     *
     * @param errorCode
     */
    public void showStateError(int errorCode, String message) {
        if (stateLayout != null) {
            stateLayout.showErrorMessage(message, errorCode);
        }
    }

    /**
     * 显示请求错误
     *
     * @param errorCode
     */
    public void showRequestError(int errorCode, String errorMessage) {
        // Refresh and both dialogs end before the toast whatever the code, so a failed request
        // never leaves a spinner showing.
        finishRefresh();
        dismissLoadingDialog();
        dismissTransparentDialog();
        // -1001 and -1002 map to fixed string resources; any other code shows the server message,
        // and a null message becomes the text "null" through the + "" concatenation.
        switch (errorCode) {
            case -1001:
                ToastUtil.show(getActivity(), PelteBexApplication.getInstance().getString(R.string.no_network_please_check));
                break;
            case -1002:
                ToastUtil.show(getActivity(), PelteBexApplication.getInstance().getString(R.string.load_too_long_toast_check));
                break;
            default:
                ToastUtil.show(getActivity(), errorMessage + "");
                break;
        }
    }

    /**
     * 需要登录的直接启动目的类，没有登录就跳转登录页先登录
     *
     * @param cls
     */
    public void startLoginRequiredActivity(Class<?> cls) {
        // A logged-out user goes to LoginActivity; the target class is not kept, so the user must
        // open it again after logging in.
        if (LoginSession.isLoggedIn()) {
            openActivity(cls);
        } else {
            LoginActivity.start(getActivity());
        }
    }

    /**
     * 显示未登录
     */
    public void showNotLoginState() {
        if (stateLayout != null) {
            stateLayout.showNotLogin(R.string.not_login, R.drawable.invitation_blank_icon, R.string.not_login_tip);
        }
    }

    /**
     * 显示错误
     */
    public void showErrorState() {
        if (stateLayout != null) {
            stateLayout.showError();
            errorShown = true;
        }
    }

    /**
     * 显示空布局
     */
    public void showEmptyState() {
        if (stateLayout != null) {
            stateLayout.showEmpty();
        }
    }

    /**
     * 显示内容
     */
    public void showContentState() {
        if (stateLayout != null) {
            stateLayout.showContent();
        }
    }

    /**
     * Alias for showContentState.
     */
    public void showContentView() {
        showContentState();
    }

    public void showPersistentLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissLoadingDialog();
            loadingDialog = new CommonDialog(getActivity(), R.layout.layout_loading_dialog);
            // Same as showLoadingDialog(false): the user cannot cancel this dialog.
            loadingDialog.showDialog(true, R.style.CustomDialog, false, false, false);
        }
    }

    public void dismissLoadingDialog() {
        // The dialog is closed only while the activity is alive, and loadingDialog is left set, so
        // a later call dismisses the same instance again.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismissDialog();
            }
        }
    }

    public void showTransparentDialog() {
        if (!isAdded()) {
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissTransparentDialog();
            transparentDialog = new CommonDialog(getActivity(), R.layout.layout_transparent_dialog);
            transparentDialog.showDialog(true, true, false, 0, false, false, Gravity.CENTER, false);
        }
    }

    public void dismissTransparentDialog() {
        // Unlike dismissLoadingDialog, this also needs the fragment to be added, so a detached
        // fragment leaves the transparent dialog open.
        if (!isAdded()) {
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (transparentDialog != null) {
                transparentDialog.dismissDialog();
                transparentDialog = null;
            }
        }
    }

    public boolean isErrorShown() {
        return errorShown;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before onPageDestroyed, so subclass cleanup runs with no timer
        // callbacks pending.
        cancelCountDownTimer();
        onPageDestroyed();
    }

    /**
     * 页面销毁时调用，子类可重写以执行清理操作。
     */
    public void onPageDestroyed() {
    }

    /**
     * 配置 StateLayout 的刷新和登录监听器
     */
    private void setupStateLayout() {
        if (stateLayout != null) {
            // Retry calls loadData directly, not reloadData or onReloadRequested, so overrides of
            // those are skipped.
            stateLayout.setUseAnimation(false);
            stateLayout.setRefreshListener(new StateLayout.RefreshListener() {
                @Override
                public void onRetry() {
                    // 点击刷新按钮
                    loadData();
                }

                @Override
                public void onLogin() {
                    // 点击登录按钮
                    LoginNavigator.getInstance().launchQuickLogin(getActivity());
                }
            });
        }
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes this fragment, as its HttpTagProvider, so ChatLoginHelper can cancel the requests
        // tied to it once the view is gone.
        ChatLoginHelper.cancelRequests(getActivity(), this);
    }

    /**
     * 标记需要在 onResume 时重新加载数据。
     */
    public void markNeedReload() {
        // Only sets a flag; the reload waits for the next onResume, so calls made before then
        // produce one reload.
        reloadPending = true;
    }

    private boolean reloadPending = false;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so a markNeedReload call made during
        // onReloadRequested is kept for the next resume.
        if (reloadPending) {
            reloadPending = false;
            onReloadRequested();
        }
    }
}
