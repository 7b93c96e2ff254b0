/*
 * Base activity that runs a fixed setup sequence in onCreate. It clears saved fragment state, may
 * finish a re-launched splash, then calls initData and registers a receiver for the
 * ActivitiesManagerAction broadcast. After that it calls initParams, initViews, initListeners,
 * initAdapters, onDataReady and loadData, and finally registers with EventBus. Subclasses supply
 * the abstract steps and decide through eventBusEnabled whether EventBus is used. The class also
 * keeps one loading dialog reference, a resumed flag set by onResume and onPause, slide
 * transitions for opening and finishing, and keyboard and overlay-animation helpers. onDestroy
 * undoes the receiver, EventBus and dialog setup.
 */
package library.base.topparent;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.common.log.Logger;
import com.peltebex.app.R;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.splash.SplashActivity;

import library.manager.ActivitiesManagerAction;
import library.manager.ActivitiesManagerBroadcastReceiver;
import library.special.dialog.DialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 整个应用的所有activity的父类
 */
public abstract class BaseAppActivity extends AppCompatActivity {

    /**
     * 请求码--key
     */
    protected static final String REQUEST_CODE_KEY = "request_code";
    /**
     * 接收监听
     */
    protected ActivitiesManagerBroadcastReceiver broadcastReceiver;
    /**
     * The single loading dialog. Every show method dismisses the current one through dismissDialog
     * before assigning a new one.
     */
    public MaterialDialog dialog;
    /**
     * 是否启用EventBus
     */
    protected boolean eventBusEnabled = false;
    /**
     * 当前activity是否是可见状态
     */
    protected boolean resumed = true;
    /**
     * Looked up lazily on the first hideSoftKeyboard call and then reused.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the saved fragment state is gone before the superclass
        // can restore it.
        removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Returning here skips all further setup, including receiver and EventBus registration.
        if (finishSplashIfNeeded())
            return;
        // Runs before the receiver is registered and before initViews, so views are not available
        // yet.
        initData(savedInstanceState);

        // Listens for broadcasts whose action is the ActivitiesManagerAction class name, from
        // senders that hold its signature permission. It is unregistered in onDestroy.
        broadcastReceiver = new ActivitiesManagerBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActivitiesManagerAction.class.getName());
        registerReceiver(broadcastReceiver, intentFilter, ActivitiesManagerAction.PERMISSION, null);
        // These steps run in a fixed order, so each can rely on the ones before it: views before
        // listeners and adapters, onDataReady just before loadData.
        initParams();
        initViews();
        initListeners();
        initAdapters();
        onDataReady();
        loadData();

        // Runs after loadData, so setEventBusEnabled must be called earlier, for example in
        // initData or initParams. Non-sticky events posted before this point are not delivered to
        // this activity.
        registerEventBus();

        // When SplashActivity.initFlag is null, the package's launch intent is started through
        // restartApp. This activity is not finished here.
        if (SplashActivity.initFlag == null) {
            restartApp();
        }
    }

    /**
     * 加载数据前调用，默认空实现
     */
    public void onDataReady() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers an activity that finishSplashIfNeeded finished before the receiver
        // was registered. Nulling the field keeps a second unregister from running.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        unregisterEventBus();

        // The dialog belongs to this activity's window, so it is dismissed as part of teardown.
        dismissLoadingDialog();
    }

    private void registerEventBus() {
        // isRegistered keeps a second register call from throwing. A subclass that enables
        // EventBus needs at least one @Subscribe method, or register throws.
        if (eventBusEnabled && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        // Only unregisters while eventBusEnabled is still true, so the flag should stay the same
        // after onCreate.
        if (eventBusEnabled && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read through isActivityResumed; it starts as true before the first onResume.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    private void dismissDialog() {
        try {
            // Only a showing dialog is dismissed and the field cleared. Any exception is logged
            // instead of thrown, so onDestroy and the show methods continue.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
                dialog=null;
                dialog=null;
            }
        } catch (Exception e) {
            Logger.e("dialog", "dialog dismiss error", e);
        }
    }

    /**
     * 设置参数
     */
    protected abstract void initParams();

    protected boolean finishSplashIfNeeded() {
        // True only for a SplashActivity whose intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT. The
        // activity then finishes, and onCreate returns before any setup.
        if ((getActivity() instanceof SplashActivity) && (this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    public void restartApp() {
        // Starts the package's launcher intent. FLAG_ACTIVITY_CLEAR_TOP removes activities above
        // that activity if it is already in the task.
        Intent intent = PelteBexApplication.getInstance().getPackageManager().getLaunchIntentForPackage(PelteBexApplication.getInstance().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 初始化数据
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 注册监听
     */
    protected abstract void initListeners();

    /**
     * 初始化适配器
     */
    public abstract void initAdapters();

    /**
     * 绑定数据
     */
    public abstract void loadData();

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard() {
        // Uses the focused view's window token; with no focused view, nothing is hidden.
        View view = getCurrentFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(BaseAppActivity.this.INPUT_METHOD_SERVICE);
        }
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置activity关闭时动画效果
     */
    @Override
    public void finish() {
        // super.finish runs first, then the keyboard is hidden. Unless the intent carried
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT, the reverse slide is applied, mirroring the forward
        // slide in openActivity.
        super.finish();
        hideSoftKeyboard();
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            return;
        } else {
            this.overridePendingTransition(R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
        }
    }

    /**
     * 显示加载对话框
     */
    protected void showLoadingDialog() {
        // Nothing is shown once the activity is finishing. Otherwise the previous dialog is
        // dismissed first, so the field refers to the one that is visible.
        if (this.isFinishing()) {
            return;
        }
        dismissDialog();
        dialog = DialogHelper.createLoadingDialog(this,getResources().getString(R.string.common_please_wait));
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭加载对话框
     */
    protected void dismissLoadingDialog() {
        dismissDialog();
    }

    /**
     * 显示加载对话框
     */
    protected void showLoadingDialogWithText(String text) {
        if (this.isFinishing()) {
            return;
        }
        dismissDialog();
        dialog = DialogHelper.createLoadingDialog(this, text);
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }
    
    /**
     * 显示加载对话框
     */
    protected void showCancelableLoadingDialog(String text, boolean cancelable) {
        // Same steps as showLoadingDialogWithText, with cancelable passed to DialogHelper.
        if (this.isFinishing()) {
            return;
        }
        dismissDialog();
        dialog = DialogHelper.createLoadingDialog(this, text, cancelable);
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 更新加载对话框上的字样（前提：必须已调用showLoadingDialog() 方法）
     */
    protected void updateLoadingText(String text) {
        if (this.isFinishing()) {
            return;
        }
        // Only a dialog that is currently showing gets the new text; otherwise the call has no
        // effect.
        if (null != dialog && dialog.isShowing()) {
            dialog.setContent(text);
        }
    }
    /**
     * 跳转页面
     *
     */
    public void openActivity(Class<?> to) {
        Intent intent = new Intent(this, to);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
    /**
     * 跳转页面，可以返回result
     *
     */
    public void openActivityForResult(Class<?> toClass, int resultCode) {

        Intent intent = new Intent(this, toClass);
        // The resultCode parameter serves as the request code, and it is also put in the extras
        // under REQUEST_CODE_KEY so the started activity can read it.
        intent.putExtra(REQUEST_CODE_KEY, resultCode);
        this.startActivityForResult(intent, resultCode);
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
    /**
     * 获得activity对象
     */
    public Activity getActivity() {

        // Returns this activity; finishSplashIfNeeded uses it for its SplashActivity type check.
        return this;
    }

    /**
     * 当前Activity是否是可见状态
     *
     * @return
     */
    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * 显示view，动画效果
     *
     * @param backView
     * @param toolbarLayout
     */
    public void showViewWithAnim(View backView, View toolbarLayout) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.back_alpha_in);
        // The overlay color is set before the fade animation starts.
        backView.setBackgroundColor(0xb0000000);
        backView.startAnimation(animation);
        backView.setVisibility(View.VISIBLE);

        animation = AnimationUtils.loadAnimation(this, R.anim.activity_pop_in);
        toolbarLayout.startAnimation(animation);
        toolbarLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 隐藏弹出框，带动画
     *
     * @param backView
     * @param toolbarLayout
     */
    public void hideViewWithAnim(View backView, View toolbarLayout) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.back_alpha_out);
        // The same overlay color is set again before the fade-out starts.
        backView.setBackgroundColor(0xb0000000);
        backView.startAnimation(animation);
        backView.setVisibility(View.GONE);

        animation = AnimationUtils.loadAnimation(this, R.anim.activity_pop_out);
        toolbarLayout.startAnimation(animation);
        toolbarLayout.setVisibility(View.GONE);
    }


    /**
     * 清除Fragment 缓存
     */
    protected void removeFragmentState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            // Removing the support library's saved fragment key means recreated activities start
            // with no restored fragments.
            savedInstanceState.remove("android:support:fragments");
        }
    }

    /**
     * 是否启用EventBus
     */
    public void setEventBusEnabled(boolean enable) {
        // Only affects registration if called before onCreate reaches registerEventBus. Later
        // changes only affect whether onDestroy unregisters.
        this.eventBusEnabled = enable;
    }
}
