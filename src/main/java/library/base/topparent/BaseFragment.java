/*
 * Base fragment that inflates getLayoutId() in onCreateView. Once the host activity is created, it
 * runs the optional immersion bar setup, initViews, initData, onPostInit, initListeners and
 * EventBus registration, in that order. onAttach stores the host activity, onResume and onPause
 * keep a resumed flag, and onDestroy releases the immersion bar, loading dialog and EventBus
 * registration. The lifecycle overrides wrap their super calls in NBS trace and session calls
 * keyed by the concrete class name. It offers loading-dialog and slide-transition navigation
 * helpers like those of BaseAppActivity.
 */
package library.base.topparent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.R;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.common.log.Logger;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import library.special.dialog.DialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment父类
 */
@NBSInstrumented
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * 请求码--key
     */
    public static final String REQUEST_CODE_KEY = "request_code";

    /**
     * Set in onCreateView and returned as the fragment's view.
     */
    protected View rootView;
    /**
     * Set in onAttach by casting the context, so the fragment must be attached to an Activity or
     * the cast throws.
     */
    protected Activity hostActivity;
    protected ImmersionBar immersionBar;
    protected boolean eventBusEnabled = false;
    /**
     * Starts as true; onResume sets it after super.onResume and onPause clears it.
     */
    protected boolean resumed = true;
    /**
     * Holds the dialog from the most recent show call; dismissDialog acts on this one only.
     */
    private MaterialDialog dialog;
    public NBSTraceUnit traceUnit;

    /**
     * 通过onCreateView方法设置视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The begin and end calls bracket the inflation, keyed by the subclass name and this base
        // class name.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "library.base.topparent.BaseFragment", container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "library.base.topparent.BaseFragment");
        return view;
    }

    /**
     * 当Fragment所在的Activity被启动完成后调用
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The immersion bar comes first, before initViews, and only when a subclass overrides
        // isImmersionEnabled to return true.
        if (isImmersionEnabled()) {
            initImmersionBar();
        }
        // initViews runs before initData so data can be bound to existing views. onPostInit sees
        // both done, and listeners are added after that.
        initViews();
        initData();
        onPostInit();
        initListeners();
        // eventBusEnabled must be set before this point, for example in initViews or initData, or
        // the fragment is not registered.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ImmersionBar.destroy runs only if initImmersionBar created a bar.
        if (immersionBar != null) {
            ImmersionBar.destroy(this);
        }
        // Dismissed directly here because dismissLoadingDialog returns early while the activity is
        // finishing.
        dismissDialog();
        unregisterEventBus();

        // Runs last, after the dialog and EventBus cleanup, passing this fragment to watch on the
        // object returned by getProxyCache.
        PelteBexApplication.getProxyCache(getActivity()).watch(this);
    }

    /**
     * 初始化数据之后调用，默认空实现
     */
    protected void onPostInit() {
    }

    public boolean isResumedState() {
        return resumed;
    }

    private void initImmersionBar() {
        // Needs a stored host activity and an added fragment; otherwise immersionBar stays null,
        // which onDestroy checks.
        if (hostActivity == null || !isAdded()) {
            return;
        }
        immersionBar = ImmersionBar.with(this);
        // The options must be chained before init(), which applies them.
        immersionBar.fitsSystemWindows(true).keyboardEnable(false).init();
    }

    /**
     * Default false; override it to return true to get the immersion bar set up in
     * onActivityCreated.
     */
    protected boolean isImmersionEnabled() {
        return false;
    }

    private void dismissDialog() {
        try {
            // Only a showing dialog is dismissed and cleared. Exceptions are logged rather than
            // thrown, so onDestroy still goes on to unregister EventBus.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            Logger.e("dialog", "dialog dismiss error", e);
        }
    }

    private void registerEventBus() {
        // isRegistered keeps a second register from throwing. An enabling subclass needs at least
        // one @Subscribe method.
        if (eventBusEnabled && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        // Only unregisters while eventBusEnabled is still true.
        if (eventBusEnabled && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void showLoadingDialog() {
        // The fragment must be added and its activity present and not finishing, because the
        // dialog is built on getActivity().
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The field is replaced without dismissing any dialog that is already showing.
        dialog = DialogHelper.createLoadingDialog(getActivity(), getResources().getString(R.string.common_please_wait));
        try {
            if (null != dialog && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Logger.e("dialog", "dialog show error", e);
        }
    }

    protected void showLoadingDialogWithText(String text) {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialog = DialogHelper.createLoadingDialog(getActivity(), text);
        try {
            if (null != dialog && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Logger.e("dialog", "dialog show error", e);
        }
    }

    /**
     * Same steps as showLoadingDialogWithText, with cancelable forwarded to DialogHelper.
     */
    protected void showCancelableLoadingDialog(String text, boolean cancelable) {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialog = DialogHelper.createLoadingDialog(getActivity(), text, cancelable);
        try {
            if (null != dialog && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Logger.e("dialog", "dialog show error", e);
        }
    }

    protected void dismissLoadingDialog() {
        // Does nothing when detached or while the activity finishes; onDestroy dismisses the
        // dialog directly.
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissDialog();
    }

    /**
     * 跳转页面
     *
     */
    public void openActivity(Class<?> to) {
        // Requires an attached fragment, since getActivity() supplies both the intent context and
        // the transition target.
        Intent intent = new Intent(getActivity(), to);
        this.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * 跳转页面，可以返回result
     *
     */
    public void openActivityForResult(Class<?> toClass, int resultCode) {
        Intent intent = new Intent(getActivity(), toClass);
        // resultCode serves as the request code and is also put in the extras under
        // REQUEST_CODE_KEY.
        intent.putExtra(REQUEST_CODE_KEY, resultCode);
        // Starting it through the fragment delivers the result to this fragment's
        // onActivityResult.
        this.startActivityForResult(intent, resultCode);
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * 初始化控件
     */
    protected abstract void initViews();


    /**
     * 获取布局id
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 注册监听
     */
    protected abstract void initListeners();

    /**
     * 初始化数据
     */
    public abstract void initData();

    public void setEventBusEnabled(boolean enabled) {
        this.eventBusEnabled = enabled;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for initImmersionBar's check; the cast requires an Activity context.
        this.hostActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and the create-end mark follows it.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "library.base.topparent.BaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "library.base.topparent.BaseFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "library.base.topparent.BaseFragment");
        super.onResume();
        // resumed is set after super.onResume completes.
        resumed = true;
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "library.base.topparent.BaseFragment");
    }

    @Override
    public void onPause() {
        // The session receives the current isVisible() value before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
        resumed = false;
    }
}
