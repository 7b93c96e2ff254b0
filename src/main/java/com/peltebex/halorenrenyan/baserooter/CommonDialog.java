/*
 * Shows one fixed layout as a dialog with nothing to bind, so both setup hooks stay empty. The
 * public methods only forward their flags to the matching BaseDialog showDialog or dismissDialog
 * call.
 */
package com.peltebex.halorenrenyan.baserooter;

import android.content.Context;
import android.view.View;

import library.base.dialog.BaseDialog;

/**
 * 只显示一个布局的通用对话框（加载中、透明遮罩等）
 */
public class CommonDialog extends BaseDialog {

    /**
     * layoutId is the layout resource handed to BaseDialog, which displays it as it is.
     */
    public CommonDialog(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView(View contentView) {
    }

    @Override
    protected void initData() {
    }

    public void show(boolean hasGravityStyle, int gravityStyle, boolean canceledOnTouchOutside, boolean cancelable, boolean needBg) {
        showDialog(hasGravityStyle, gravityStyle, canceledOnTouchOutside, cancelable, needBg);
    }

    public void showWithGravity(boolean widthMatch, boolean heightWrap, boolean hasGravityStyle, int gravityStyle,
                                boolean canceledOnTouchOutside, int gravity, boolean needBg) {
        showDialog(widthMatch, heightWrap, hasGravityStyle, gravityStyle, canceledOnTouchOutside, gravity, needBg);
    }

    /**
     * Same as showWithGravity with the added cancelable flag, forwarded in the same order.
     */
    public void showWithOptions(boolean widthMatch, boolean heightWrap, boolean hasGravityStyle, int gravityStyle,
                                boolean canceledOnTouchOutside, boolean cancelable, int gravity, boolean needBg) {
        showDialog(widthMatch, heightWrap, hasGravityStyle, gravityStyle, canceledOnTouchOutside, cancelable, gravity, needBg);
    }

    public void dismiss() {
        dismissDialog();
    }
}
