/*
 * Callback with one method for a confirmed dialog and one for a cancelled one.
 */
package com.peltebex.halorenrenyan.view.dialog;

/**
 * 对话框结果回调
 */
public interface DialogCallback {
    void onSuccess();

    void onCancel();
}
