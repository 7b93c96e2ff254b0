/*
 * Base for dialogs bound to an Activity. The constructor inflates the layout and hands it to
 * initView, and chained setters record size, gravity, animation, cancel and style choices. show()
 * turns these into a new Dialog on each call and then calls initData. Sentinel values fall back to
 * defaults: -100 for width and height, and -1 for animation and gravity. The dismiss listener is
 * kept in a field so it also reaches dialogs created later.
 */
package library.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.peltebex.app.R;
import com.peltebex.app.util.DisplayUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import library.util.ui.FastClickUtil;

@NBSInstrumented
public abstract class ActivityDialog implements View.OnClickListener {

    public static final int DEFAULT_WIDTH_MATCH = LinearLayout.LayoutParams.MATCH_PARENT;
    public static final int DEFAULT_HEIGHT_WRAP = LinearLayout.LayoutParams.WRAP_CONTENT;
    /**
     * -100 marks an unset size, which show() replaces with dp2px(activity, 300). MATCH_PARENT (-1)
     * and WRAP_CONTENT (-2) differ from it, so they pass through unchanged.
     */
    private int width = -100;
    private int height = -100;
    private int animationStyle = -1;
    private int gravity = -1;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean hasSoftInput = true;//true时使用ViewDialog样式,false时使用ViewDialogNoBlack样式

    /**
     * initView runs inside this constructor, before any subclass field initializers have run.
     */
    public ActivityDialog(Activity mActivity, int layoutID) {
        this.activity = mActivity;
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inflater = LayoutInflater.from(mActivity);
        contentView = inflater.inflate(layoutID, null, false);
        initView(contentView);
    }

    public ActivityDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public ActivityDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }


    /**
     * While a dialog from an earlier call is still showing, this returns null and builds nothing.
     * Otherwise a fresh Dialog is built from the stored settings, so setters called between shows
     * take effect on the next show.
     */
    public ActivityDialog show() {
        if (dialog != null && dialog.isShowing()) {
            return null;
        }
        int style = hasSoftInput ? R.style.ViewDialog : R.style.ViewDialogNoBlack;
        dialog = new Dialog(this.activity, style);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(onDismissListener);
        // Setting canceledOnTouchOutside true turns cancelable back on, so cancelable is applied
        // after it.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);

        Window dialogWindow = dialog.getWindow();
        //获得dialog的window窗口
        if (animationStyle != -1) {
            dialogWindow.setWindowAnimations(animationStyle);//设置窗口弹出动画
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // For example, setWidth(DEFAULT_WIDTH_MATCH) stores -1, which is not -100, so the window
        // gets MATCH_PARENT; with no setWidth call it gets dp2px(activity, 300).
        lp.width = width == -100 ? DisplayUtil.dp2px(activity, 300f) : width;//设置dialog宽度
        lp.height = height == -100 ? DisplayUtil.dp2px(activity, 300f) : height;//设置dialog高度
        dialogWindow.setGravity(gravity != -1 ? gravity : Gravity.CENTER);//设置dialog显示的位置

        dialogWindow.setAttributes(lp);
        //将属性设置给窗体

        if (dialog != null && dialog.isShowing()) {
            return null;
        }
        dialog.show();

        // initData runs after dialog.show(), so subclasses fill in data once the dialog is on
        // screen.
        initData();
        return this;
    }


    private InputMethodManager inputMethodManager;
    public View contentView;
    public Dialog dialog;
    public Activity activity;
    private LayoutInflater inflater;

    /**
     * 初始化xml布局
     */
    protected abstract void initView(View contentView);


    @Override
    public void onClick(View view) {
        // The early return only leaves this base method, so an overriding subclass gets no
        // throttling unless it repeats the FastClickUtil.isFastClick check.
        if (FastClickUtil.isFastClick(800)) {
            return;
        }
    }

    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * The listener is kept so show() attaches it to each new Dialog, and it is also applied at
     * once to a dialog that already exists.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.onDismissListener = dismissListener;
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * Detaches contentView from its parent so it can be placed in another Dialog. Its parent and
     * dialog are used without null checks, so call this only after show().
     */
    public void removeAndSetOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (contentView != null) {
            ViewGroup parentContainer = (ViewGroup) contentView.getParent();
            parentContainer.removeView(contentView);
        }
        this.onDismissListener = dismissListener;
        dialog.setOnDismissListener(onDismissListener);
    }


    public ActivityDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public ActivityDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ActivityDialog setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public ActivityDialog setHasSoftInput(boolean hasSoftInput) {
        this.hasSoftInput = hasSoftInput;
        return this;
    }

    /**
     * The dialog reference is kept after dismissal; the next show() still builds a new Dialog
     * because the old one is no longer showing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public ActivityDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * 填写数据
     */
    protected abstract void initData();
}
