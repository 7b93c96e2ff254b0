/*
 * Shows a dialog with a RotateLoading spinner, which initData finds in the inherited contentView
 * and starts; initView does nothing, so the layout must contain R.id.rotateloading.
 */
package com.peltebex.halorenrenyan.homepage.c;

import android.app.Activity;
import android.view.View;

import com.peltebex.halorenrenyan.R;
import com.victor.loading.rotate.RotateLoading;

import library.base.dialog.ActivityDialog;

public class LoadingDialog extends ActivityDialog {
    public LoadingDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initData() {
        RotateLoading view = (RotateLoading) contentView.findViewById(R.id.rotateloading);
        view.start();
    }
}
