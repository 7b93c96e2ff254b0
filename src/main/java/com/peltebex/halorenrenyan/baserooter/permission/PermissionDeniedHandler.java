/*
 * AndPermission rationale that shows a non-cancelable dialog listing the requested permissions
 * whenever a runtime request needs explaining. The user then resumes or drops the request through
 * the RequestExecutor passed in.
 */
package com.peltebex.halorenrenyan.baserooter.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.peltebex.halorenrenyan.R;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public final class PermissionDeniedHandler implements Rationale<List<String>> {
    /**
     * The dialog is not cancelable, so one button must be pressed. Each button ends in exactly one
     * call on request: positive calls execute(), negative calls cancel().
     */
    @Override
    public void showRationale(final Context context, List<String> pipeline, final RequestExecutor request) {
        // transformText turns the permission names into readable text, and the results are joined
        // one per line into the always-failed message resource.
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(context, pipeline)));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.permission_resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.execute();
                    }
                })
                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();

        // The buttons exist only after show() has run, so their colours are set here, both to
        // colorAccent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(context, R.color.colorAccent));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(context, R.color.colorAccent));
    }
}
