/*
 * Base for dialogs built on any Context. The constructors inflate the layout and pass it to
 * initView. The many show variants each create a new Dialog around the same contentView, each with
 * its own mix of style, size, cancel rules and status-bar flags. Every show method returns early
 * while a previous dialog is still showing, and most then call initData, either after or before
 * show() depending on the variant. dismissDialog clears the dialog field, while the
 * dismiss-listener and immersion helpers act on whatever dialog is current.
 */
package library.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.common.log.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.R;
import com.peltebex.app.util.DisplayUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class BaseDialog implements View.OnClickListener {
    public Context context;
    public View contentView;
    private LayoutInflater inflater;
    public Dialog dialog;
    private ImmersionBar immersionBar;//沉浸式状态栏
    /**
     * Set only by the three-argument constructor; it stays null otherwise.
     */
    public String tag;

    /**
     * initView runs inside the constructor, before any subclass field initializers have run.
     */
    public BaseDialog(Context mContext,int layoutID) {
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(layoutID, null, false);
        initView(contentView);
    }

    public BaseDialog(Context mContext, String tag, int layoutID) {
        this.context = mContext;
        this.tag = tag;
        inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(layoutID, null, false);
        initView(contentView);
    }

    /**
     * Sizes are given in dp, with -1 meaning MATCH_PARENT. For example, dialogWidth 280 gives
     * dp2px(context, 280) pixels, and dialogHeight -1 makes the window match its parent's height.
     * This variant adds no status-bar flag.
     */
    public void showDialog(int dialogWidth, int dialogHeight, boolean isDialogHasGravityStyle, int dialogGravityStyle, boolean canceledOnTouchOutside, int gravity, boolean isDialogNeedBg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        //定义Dialog布局和参数
        int needBg = isDialogNeedBg ? R.style.ViewDialog : R.style.ViewDialogNoBlack;
        // isDialogNeedBg picks R.style.ViewDialog when true and R.style.ViewDialogNoBlack when
        // false; every variant with a background flag makes the same choice.
        dialog = new Dialog(this.context, needBg);
        dialog.setContentView(contentView);
        dialog.setCancelable(false);
        // Dialog turns cancelable back on when setCanceledOnTouchOutside(true) is called, so
        // passing true here overrides the setCancelable(false) above.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        Window dialogWindow = dialog.getWindow();
        //获得dialog的window窗口
        if (isDialogHasGravityStyle) {
            dialogWindow.setWindowAnimations(dialogGravityStyle);//设置窗口弹出动画
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获得窗口的属性

        if (dialogWidth == -1) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置dialog宽度
        } else {
            lp.width = DisplayUtil.dp2px(context, dialogWidth);//设置dialog宽度
        }

        if (dialogHeight == -1) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;//设置dialog高度
        } else {
            lp.height = DisplayUtil.dp2px(context, dialogHeight);//设置dialog高度
        }

        // -1 means no gravity was given and falls back to Gravity.CENTER; any other value goes to
        // the window unchanged.
        if (gravity != -1) {
            dialogWindow.setGravity(gravity);//设置dialog显示的位置
        } else {
            dialogWindow.setGravity(Gravity.CENTER);//设置dialog显示的位置
        }

        dialogWindow.setAttributes(lp);
        //将属性设置给窗体

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog.show();

        // initData runs only after dialog.show(), so subclasses fill views that are already on
        // screen.
        initData();
    }

    /**
     * @param dialogWidth             宽度
     * @param dialogHeight            高度
     * @param isDialogHasGravityStyle 是否需要重力的style
     * @param dialogGravityStyle      重力的Style
     * @param cancelable              是否允许点击dialog外dismiss
     * @param canceledOnTouchOutside  是否允许点击dialog外取消
     * @param gravity                 dialog重力
     * @param isDialogNeedBg          是否需要Dialog的背景
     */
    public void showDialog(int dialogWidth, int dialogHeight, boolean isDialogHasGravityStyle, int dialogGravityStyle, boolean cancelable, boolean canceledOnTouchOutside, int gravity, boolean isDialogNeedBg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        //定义Dialog布局和参数
        int needBg = isDialogNeedBg ? R.style.ViewDialog : R.style.ViewDialogNoBlack;
        dialog = new Dialog(this.context, needBg);
        // From API 19, the window gets the translucent-status flag before the content is set.
        if (Build.VERSION.SDK_INT >= 19) {
            // 设置状态栏透明
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dialog.setContentView(contentView);
        // cancelable is applied first, so a true canceledOnTouchOutside turns cancelling back on
        // even when cancelable is false.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        Window dialogWindow = dialog.getWindow();
        //获得dialog的window窗口
        if (isDialogHasGravityStyle) {
            dialogWindow.setWindowAnimations(dialogGravityStyle);//设置窗口弹出动画
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获得窗口的属性

        if (dialogWidth == -1) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置dialog宽度
        } else {
            lp.width = DisplayUtil.dp2px(context, dialogWidth);//设置dialog宽度
        }

        if (dialogHeight == -1) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;//设置dialog高度
        } else {
            lp.height = DisplayUtil.dp2px(context, dialogHeight);//设置dialog高度
        }

        if (gravity != -1) {
            dialogWindow.setGravity(gravity);//设置dialog显示的位置
        } else {
            dialogWindow.setGravity(Gravity.CENTER);//设置dialog显示的位置
        }

        dialogWindow.setAttributes(lp);
        //将属性设置给窗体

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog.show();

        initData();
    }

    /**
     * Full-screen variant: width and height are always MATCH_PARENT. gravity goes to setGravity as
     * given, with no -1 fallback to CENTER.
     */
    public void showDialog(boolean isDialogHasGravityStyle, int dialogGravityStyle, int gravity, boolean cancelable, boolean canceledOnTouchOutside, boolean needBg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        int style = needBg ? R.style.ViewDialog : R.style.ViewDialogNoBlack;
        dialog = new Dialog(context, style);
        // API 23 and later get the system-bar-background flag; API 19 to 22 get the
        // translucent-status flag instead.
        if (Build.VERSION.SDK_INT >= 23) {
            // 需要设置这个 flag 才可以设置状态栏
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // 设置状态栏透明
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (isDialogHasGravityStyle) {
            window.setWindowAnimations(dialogGravityStyle);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(gravity);
        window.setAttributes(lp);
        // Unlike the sized variants, initData runs before dialog.show() here, so subclass setup
        // happens while the dialog is not yet visible.
        initData();
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Same as the full-screen variant above, but without a gravity call. Mind the argument order:
     * canceledOnTouchOutside comes before cancelable here, the reverse of the variant above. Both
     * are booleans, so a swap still compiles.
     */
    public void showDialog(boolean isDialogHasGravityStyle, int dialogGravityStyle, boolean canceledOnTouchOutside, boolean cancelable, boolean needBg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        int style = needBg ? R.style.ViewDialog : R.style.ViewDialogNoBlack;
        dialog = new Dialog(context, style);
        if (Build.VERSION.SDK_INT >= 23) {
            // 需要设置这个 flag 才可以设置状态栏
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // 设置状态栏透明
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (isDialogHasGravityStyle) {
            window.setWindowAnimations(dialogGravityStyle);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        initData();
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Never calls setCancelable, so back-press cancelling stays at Dialog's default of true.
     * Height is WRAP_CONTENT when dialogHeightIsWrap is true, and dp2px(context, 200) otherwise.
     */
    @Deprecated
    public void showDialog(int dialogWidth, boolean dialogHeightIsWrap, boolean isDialogHasGravityStyle, int dialogGravityStyle, boolean canceledOnTouchOutside, int gravity, boolean isDialogNeedBg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        //定义Dialog布局和参数
        int needBg = isDialogNeedBg ? R.style.ViewDialog : R.style.ViewDialogNoBlack;
        dialog = new Dialog(this.context, needBg);
        if (Build.VERSION.SDK_INT >= 19) {
            // 设置状态栏透明
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        Window dialogWindow = dialog.getWindow();
        //获得dialog的window窗口
        if (isDialogHasGravityStyle) {
            dialogWindow.setWindowAnimations(dialogGravityStyle);//设置窗口弹出动画
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获得窗口的属性

        if (dialogWidth == -1) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置dialog宽度
        } else {
            lp.width = DisplayUtil.dp2px(context, dialogWidth);//设置dialog宽度
        }

        if (dialogHeightIsWrap) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置dialog高度
        } else {
            lp.height = DisplayUtil.dp2px(context, 200f);//设置dialog高度
        }

        if (gravity != -1) {
            dialogWindow.setGravity(gravity);//设置dialog显示的位置
        } else {
            dialogWindow.setGravity(Gravity.CENTER);//设置dialog显示的位置
        }

        dialogWindow.setAttributes(lp);
        //将属性设置给窗体

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog.show();

        initData();
    }


    /**
     * @param dialogWidth             宽度
     * @param dialogHeightIsWrap            高度是否是wrap_content
     * @param isDialogHasGravityStyle 是否需要重力的style
     * @param dialogGravityStyle      重力的Style
     * @param cancelable              是否允许点击dialog外dismiss
     * @param canceledOnTouchOutside  是否允许点击dialog外取消
     * @param gravity                 dialog重力
     * @param isDialogNeedBg          是否需要Dialog的背景
     */
    public void showDialog(int dialogWidth, boolean dialogHeightIsWrap, boolean isDialogHasGravityStyle, int dialogGravityStyle, boolean cancelable, boolean canceledOnTouchOutside, int gravity, boolean isDialogNeedBg) {
        // Uses the same width and height rules as the variant above, plus an explicit cancelable.
        // For example, dialogWidth -1 with dialogHeightIsWrap true gives a window that is
        // MATCH_PARENT wide and WRAP_CONTENT high.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        //定义Dialog布局和参数
        int needBg = isDialogNeedBg ? R.style.ViewDialog : R.style.ViewDialogNoBlack;
        dialog = new Dialog(this.context, needBg);
        if (Build.VERSION.SDK_INT >= 19) {
            // 设置状态栏透明
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        Window dialogWindow = dialog.getWindow();
        //获得dialog的window窗口
        if (isDialogHasGravityStyle) {
            dialogWindow.setWindowAnimations(dialogGravityStyle);//设置窗口弹出动画
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获得窗口的属性

        if (dialogWidth == -1) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置dialog宽度
        } else {
            lp.width = DisplayUtil.dp2px(context, dialogWidth);//设置dialog宽度
        }

        if (dialogHeightIsWrap) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置dialog高度
        } else {
            lp.height = DisplayUtil.dp2px(context, 200f);//设置dialog高度
        }

        if (gravity != -1) {
            dialogWindow.setGravity(gravity);//设置dialog显示的位置
        } else {
            dialogWindow.setGravity(Gravity.CENTER);//设置dialog显示的位置
        }

        dialogWindow.setAttributes(lp);
        //将属性设置给窗体

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog.show();

        initData();
    }

    protected abstract void initView(View contentView);

    /**
     * Binds ImmersionBar to the activity, initialises it at once and keeps the instance in
     * immersionBar.
     */
    protected void initImmersionBar(Activity activity) {
        immersionBar = ImmersionBar.with(activity);
        immersionBar.init();
    }


    /**
     * Binds ImmersionBar to the activity and the given dialog. The dialog field is null until a
     * show method has run, so pass a dialog that already exists.
     */
    protected void initImmersionBar(Activity activity, Dialog dialog) {
        immersionBar = ImmersionBar.with(activity, dialog);
        immersionBar.init();
    }

    /**
     * Does nothing here; subclasses override it for their own click handling.
     */
    @Override
    public void onClick(View view) {

    }

    protected DialogInterface.OnDismissListener onDismissListener;

    /**
     * dialog is used without a null check, so a show method must have run first. The show methods
     * create each new Dialog without re-attaching onDismissListener, so call this again after
     * every show.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.onDismissListener = dismissListener;
        dialog.setOnDismissListener(onDismissListener);
    }

    /**
     * Detaches contentView from its parent so it can be placed in another Dialog. Its parent and
     * dialog are used without null checks, so call this only once a dialog exists and the view is
     * attached.
     */
    public void removeAndSetOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (contentView != null) {
            ViewGroup parentContainer = (ViewGroup) contentView.getParent();
            parentContainer.removeView(contentView);
        }
        this.onDismissListener = dismissListener;
        dialog.setOnDismissListener(onDismissListener);
    }

    /**
     * Shows a fixed 300 by 200 dp dialog in the center with the ViewDialog style and the
     * translucent-status flag from API 19. An outside touch does not close it, and back-press
     * cancelling stays at Dialog's default. This method does not call initData.
     */
    public void showCenter() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context, R.style.ViewDialog);
        if (Build.VERSION.SDK_INT >= 19) {
            // 设置状态栏透明
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtil.dp2px(context, 300f);
        lp.height = DisplayUtil.dp2px(context, 200f);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Here dialog.show() comes before the window setup, so animation, size and gravity go to a
     * window already on screen through setAttributes. Width is MATCH_PARENT or dp2px(context,
     * 300); height is WRAP_CONTENT or dp2px(context, 200).
     */
    public void showDialog(boolean isWidthMatch, boolean dialogHeightIsWrap, boolean isDialogHasGravityStyle, int dialogGravityStyle, boolean canceledOnTouchOutside, int gravity, boolean isDialogNeedBg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        //定义Dialog布局和参数
        int needBg = isDialogNeedBg ? R.style.ViewDialog : R.style.ViewDialogNoBlack;
        dialog = new Dialog(this.context, needBg);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        //获得dialog的window窗口
        if (isDialogHasGravityStyle) {
            dialogWindow.setWindowAnimations(dialogGravityStyle);//设置窗口弹出动画
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获得窗口的属性

        if (isWidthMatch) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置dialog宽度
        } else {
            lp.width = DisplayUtil.dp2px(context, 300f);//设置dialog宽度
        }

        if (dialogHeightIsWrap) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置dialog高度
        } else {
            lp.height = DisplayUtil.dp2px(context, 200f);//设置dialog高度
        }

        if (gravity != -1) {
            dialogWindow.setGravity(gravity);//设置dialog显示的位置
        } else {
            dialogWindow.setGravity(Gravity.CENTER);//设置dialog显示的位置
        }

        // After the attributes are set, the decor view's padding is zeroed so the content can
        // reach the window edges.
        dialogWindow.setAttributes(lp);
        //将属性设置给窗体
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        initData();
    }

    /**
     * Uses the same order as the variant above: show first, then window setup. It adds an explicit
     * cancelable and a fallback height of dp2px(context, 280) instead of 200.
     * canceledOnTouchOutside comes before cancelable in the argument list, and the decor padding
     * is left unchanged.
     */
    public void showDialog(boolean isWidthMatch, boolean dialogHeightIsWrap, boolean isDialogHasGravityStyle, int dialogGravityStyle, boolean canceledOnTouchOutside, boolean cancelable, int gravity, boolean isDialogNeedBg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        //定义Dialog布局和参数
        int needBg = isDialogNeedBg ? R.style.ViewDialog : R.style.ViewDialogNoBlack;
        dialog = new Dialog(this.context, needBg);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        //获得dialog的window窗口
        if (isDialogHasGravityStyle) {
            dialogWindow.setWindowAnimations(dialogGravityStyle);//设置窗口弹出动画
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获得窗口的属性

        if (isWidthMatch) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置dialog宽度
        } else {
            lp.width = DisplayUtil.dp2px(context, 300f);//设置dialog宽度
        }

        if (dialogHeightIsWrap) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置dialog高度
        } else {
            lp.height = DisplayUtil.dp2px(context, 280f);//设置dialog高度
        }

        if (gravity != -1) {
            dialogWindow.setGravity(gravity);//设置dialog显示的位置
        } else {
            dialogWindow.setGravity(Gravity.CENTER);//设置dialog显示的位置
        }

        dialogWindow.setAttributes(lp);
        //将属性设置给窗体

        initData();
    }

    /**
     * Same sizing as the deprecated dp-width variant, but always built non-cancelable.
     */
    public void showDialogNotCancelable(int dialogWidth, boolean dialogHeightIsWrap, boolean isDialogHasGravityStyle, int dialogGravityStyle, boolean canceledOnTouchOutside, int gravity, boolean isDialogNeedBg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        //定义Dialog布局和参数
        int needBg = isDialogNeedBg ? R.style.ViewDialog : R.style.ViewDialogNoBlack;
        dialog = new Dialog(this.context, needBg);
        if (Build.VERSION.SDK_INT >= 19) {
            // 设置状态栏透明
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // setCancelable(false) comes after setCanceledOnTouchOutside, so it holds even when
        // canceledOnTouchOutside is true, and neither back nor an outside touch cancels the
        // dialog.
        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        //获得dialog的window窗口
        if (isDialogHasGravityStyle) {
            dialogWindow.setWindowAnimations(dialogGravityStyle);//设置窗口弹出动画
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获得窗口的属性

        if (dialogWidth == -1) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置dialog宽度
        } else {
            lp.width = DisplayUtil.dp2px(context, dialogWidth);//设置dialog宽度
        }

        if (dialogHeightIsWrap) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置dialog高度
        } else {
            lp.height = DisplayUtil.dp2px(context, 200f);//设置dialog高度
        }

        if (gravity != -1) {
            dialogWindow.setGravity(gravity);//设置dialog显示的位置
        } else {
            dialogWindow.setGravity(Gravity.CENTER);//设置dialog显示的位置
        }

        dialogWindow.setAttributes(lp);
        //将属性设置给窗体

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog.show();

        initData();
    }

    protected abstract void initData();

    /**
     * dialog is set to null only when it was showing, so the next show method builds a new one.
     * Any exception from dismiss is logged rather than thrown.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            Logger.e("dialog", "dialog dismiss error", e);
        }
    }


}
