/*
 * Static helpers that open the app's permission settings page through AndPermission and show a
 * dialog leading there once permissions stay denied. The message matches the rationale dialog in
 * PermissionDeniedHandler, but the positive button goes to settings instead of resuming a request.
 */
package com.peltebex.halorenrenyan.baserooter.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.peltebex.halorenrenyan.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class PermissionSettingsHelper {

    /**
     * Passes request code 1 to start; no result handling is done here.
     */
    public static void openAppSettings(Context context) {
        AndPermission
                .with(context)
                .runtime()
                .setting()
                .start(1);
    }

    /**
     * Each string from Permission.transformText goes on its own line in the message. The dialog is not cancelable, so
     * it closes only through a button. The positive button calls openAppSettings, and the negative
     * button only closes the dialog.
     */
    public static void showAlwaysFailedDialog(Context context, List<String> permissions) {
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(context, permissions)));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(context);
                    }
                })
                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

        // Colours are applied after show(), once the buttons exist, the same way as in
        // PermissionDeniedHandler.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(context, R.color.colorAccent));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(context, R.color.colorAccent));
    }
}
