/*
 * Switches a FrameLayout between its inflated content children and two views it builds in code: a
 * centred tip panel (image, title, message, button) and a progress spinner. Every public show
 * method ends in switchTo, which walks all children and leaves visible either the non-state
 * children or exactly one state view. Before that, showTip fills the tip panel and records in
 * buttonAction which callback its button should fire. ensureStateViews creates the state views on
 * first need and appends them after the existing children, so they draw on top. The listener and
 * empty-view resources may be set at any time before the next show call.
 */
package com.peltebex.app.layoutview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltebex.app.R;
import com.peltebex.app.util.DisplayUtil;

/**
 * 多状态布局：布局里写的子控件是内容，另外在代码里建一个提示视图（图片、标题、说明、按钮，
 * 用于空数据/出错/未登录）和一个加载视图，同一时刻只显示其中一种。
 * 出错时按钮为“重新加载”，回调 onRetry；未登录时按钮为“去登录”，回调 onLogin。
 */
public class StateLayout extends FrameLayout {

    /**
     * Callbacks for the tip button: onRetry after an error state, onLogin after a not-logged-in
     * state.
     */
    public interface RefreshListener {
        void onRetry();

        void onLogin();
    }

    /**
     * Values of buttonAction. NONE hides the button; RETRY and LOGIN pick both the button label
     * and the callback.
     */
    private static final int BUTTON_NONE = 0;
    private static final int BUTTON_RETRY = 1;
    private static final int BUTTON_LOGIN = 2;

    /**
     * Built once by ensureStateViews and null until the first loading or tip call; switchTo
     * compares children against these references to tell state views from content.
     */
    private LinearLayout tipView;
    private ImageView tipImage;
    private TextView tipTitle;
    private TextView tipMessage;
    private TextView tipButton;
    private ProgressBar loadingView;
    private RefreshListener refreshListener;
    private boolean useAnimation = true;
    /**
     * Set by each showTip call and read only when the button is clicked, so a click follows the
     * most recently shown state.
     */
    private int buttonAction = BUTTON_NONE;
    /**
     * Zero means no non-zero title was given to setEmptyView, and showEmpty falls back to the
     * default text.
     */
    private int emptyTitleRes;
    private int emptyImageRes;
    private int emptyTipRes;

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 切换状态时新显示的视图是否淡入
     */
    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    /**
     * Needs no ensureStateViews. With a null target, switchTo shows every child that isn't a state
     * view, and if the state views were never built, all children count as content.
     */
    public void showContent() {
        switchTo(null);
    }

    public void showLoadingView() {
        ensureStateViews();
        switchTo(loadingView);
    }

    /**
     * Custom resources are used only when a non-zero title was set. The default shows just the
     * title, with no image, message or button.
     */
    public void showEmpty() {
        if (emptyTitleRes != 0) {
            showEmpty(emptyTitleRes, emptyImageRes, emptyTipRes);
            return;
        }
        showTip(0, getContext().getString(R.string.app_lib_state_empty), null, BUTTON_NONE);
    }

    /**
     * 设定之后 showEmpty() 显示的标题、图片和说明
     */
    public void setEmptyView(int titleRes, int imageRes, int tipRes) {
        emptyTitleRes = titleRes;
        emptyImageRes = imageRes;
        emptyTipRes = tipRes;
    }

    /**
     * titleRes and tipRes must be valid string resources, as both go through getString; imageRes 0
     * hides the image.
     */
    public void showEmpty(int titleRes, int imageRes, int tipRes) {
        showTip(imageRes, getContext().getString(titleRes), getContext().getString(tipRes), BUTTON_NONE);
    }

    public void showError() {
        showTip(0, getContext().getString(R.string.app_lib_state_error), null, BUTTON_RETRY);
    }

    /**
     * @param imageRes 提示图片，0 表示不显示图片
     */
    public void showErrorMessage(String message, int imageRes) {
        // A null or empty message falls back to the default error title. The message is shown on
        // the title line, and the message line stays hidden.
        String title = message == null || message.length() == 0 ? getContext().getString(R.string.app_lib_state_error) : message;
        showTip(imageRes, title, null, BUTTON_RETRY);
    }

    public void showNotLogin(int titleRes, int imageRes, int tipRes) {
        showTip(imageRes, getContext().getString(titleRes), getContext().getString(tipRes), BUTTON_LOGIN);
    }

    /**
     * Sets every part of the tip panel on each call, so nothing carries over from the previous
     * state. For example, showError after showEmpty(t, img, tip) hides the image and message and
     * shows the retry button.
     */
    private void showTip(int imageRes, String title, String message, int action) {
        ensureStateViews();
        if (imageRes != 0) {
            tipImage.setImageResource(imageRes);
            tipImage.setVisibility(VISIBLE);
        } else {
            tipImage.setVisibility(GONE);
        }
        tipTitle.setText(title);
        tipMessage.setText(message);
        // Hiding an empty message also removes its 8dp top margin from the column.
        tipMessage.setVisibility(message == null || message.length() == 0 ? GONE : VISIBLE);
        buttonAction = action;
        if (action == BUTTON_NONE) {
            tipButton.setVisibility(GONE);
        } else {
            tipButton.setText(action == BUTTON_RETRY ? R.string.app_lib_state_retry : R.string.app_lib_state_login);
            tipButton.setVisibility(VISIBLE);
        }
        switchTo(tipView);
    }

    /**
     * target 为 null 时显示内容，否则只显示 target
     */
    private void switchTo(View target) {
        // Visibility is set on every child on each call. For example, after showLoadingView with
        // one content child, the content and the tip panel are GONE and only the spinner is
        // VISIBLE.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean stateView = child == tipView || child == loadingView;
            boolean show = target == null ? !stateView : child == target;
            boolean wasShown = child.getVisibility() == VISIBLE;
            child.setVisibility(show ? VISIBLE : GONE);
            // Fades in only views that change from hidden to shown, so calling the same show
            // method twice does not restart the fade.
            if (show && !wasShown && useAnimation) {
                child.setAlpha(0f);
                child.animate().alpha(1f).setDuration(200).start();
            }
        }
    }

    /**
     * Guarded by tipView alone; all state views are created together in this method, so a non-null
     * tipView means the others exist too.
     */
    private void ensureStateViews() {
        if (tipView != null) {
            return;
        }
        Context context = getContext();
        tipView = new LinearLayout(context);
        tipView.setOrientation(LinearLayout.VERTICAL);
        tipView.setGravity(Gravity.CENTER);
        // Clickable, so touches on the panel are consumed by it rather than passed up to the
        // parent.
        tipView.setClickable(true);

        tipImage = new ImageView(context);
        tipView.addView(tipImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tipTitle = new TextView(context);
        tipTitle.setTextColor(ContextCompat.getColor(context, R.color.app_lib_state_title));
        tipTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tipTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DisplayUtil.dp2px(context, 16);
        tipView.addView(tipTitle, titleParams);

        tipMessage = new TextView(context);
        tipMessage.setTextColor(ContextCompat.getColor(context, R.color.app_lib_state_text));
        tipMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tipMessage.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = DisplayUtil.dp2px(context, 8);
        tipView.addView(tipMessage, messageParams);

        tipButton = new TextView(context);
        tipButton.setTextColor(ContextCompat.getColor(context, R.color.app_lib_state_button_text));
        tipButton.setBackgroundColor(ContextCompat.getColor(context, R.color.app_lib_state_button));
        tipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipButton.setGravity(Gravity.CENTER);
        int padH = DisplayUtil.dp2px(context, 24);
        int padV = DisplayUtil.dp2px(context, 8);
        tipButton.setPadding(padH, padV, padH, padV);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DisplayUtil.dp2px(context, 20);
        tipView.addView(tipButton, buttonParams);
        tipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener == null) {
                    return;
                }
                if (buttonAction == BUTTON_RETRY) {
                    refreshListener.onRetry();
                } else if (buttonAction == BUTTON_LOGIN) {
                    refreshListener.onLogin();
                }
            }
        });

        // Both start GONE so adding them does not cover the content until a show method selects
        // one; being added last puts them above the content in drawing order.
        loadingView = new ProgressBar(context);
        tipView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
