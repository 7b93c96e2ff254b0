/*
 * Shows a lead-form dialog for a schedule query and turns its outcome into DialogCallback events.
 * setParams stores the target type, style tag and record id, and showDialog builds the dialog from
 * them plus the saved user's phone and the stored shop id. The submitted flag, shared by the
 * submit and dismiss listeners, decides whether closing counts as a cancel. The callback field is
 * read only when an event fires, so it can be set before or after the dialog appears.
 */
package com.peltebex.halorenrenyan.manager.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.UserInfoStore;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserBean;
import com.peltebex.halorenrenyan.hall.bean.OrderHotelBean;
import com.peltebex.halorenrenyan.hall.order.ReserveDialog;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.view.dialog.DialogCallback;

/**
 * 档期查询：弹出留资对话框（hall.order.ReserveDialog），提交成功回调 onSuccess，未提交关闭回调 onCancel
 */
public class ScheduleQueryRequest {
    private final Activity activity;
    private String type;
    private String tag;
    private String recordId;
    private DialogCallback callback;
    /**
     * This flag is reset on every show, so each new dialog starts as not submitted.
     */
    private boolean submitted = false;

    public ScheduleQueryRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param type     预约对象，如 hotel（提交的 action 为 reserve_hotel）
     * @param tag      对话框样式，如 TAG_HALL
     * @param recordId 预约对象的 id
     * @param date     用户所查的日期说明，只用于界面，接口不收
     */
    public ScheduleQueryRequest setParams(String type, String tag, String recordId, String date) {
        this.type = type;
        this.tag = tag;
        this.recordId = recordId;
        return this;
    }

    /**
     * This overload uses whatever setParams stored earlier; without that call, type, tag and
     * recordId are null.
     */
    public void show(DialogCallback callback) {
        this.callback = callback;
        showDialog();
    }

    /**
     * 先弹出对话框，回调可随后用 setDialogCallback 设置
     */
    public ScheduleQueryRequest show(String type, String tag, String recordId, String date) {
        setParams(type, tag, recordId, date);
        showDialog();
        return this;
    }

    public ScheduleQueryRequest setDialogCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    private void showDialog() {
        submitted = false;
        UserBean user = UserInfoStore.getUserInfo(activity);
        // The same tag fills both style arguments.
        ReserveDialog dialog = new ReserveDialog(activity, tag, tag, R.layout.dialog_reserve);
        // The action is built from the type, so hotel gives reserve_hotel. The phone is null when
        // no user info is saved, and gifts are passed as null.
        dialog.setData(user == null ? null : user.phone, "reserve_" + type, recordId, AddressStore.get("shop_id"), null,
                new ReserveDialog.OrderCallback() {
                    @Override
                    public void onOrderSubmitted(OrderHotelBean.OrderHotelData data) {
                        submitted = true;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
        dialog.showDialog(true, true, true, R.style.dialog_slide_in_from_bottom, true, Gravity.BOTTOM, true);
        // This runs on any close. onCancel fires only when onOrderSubmitted did not run first for
        // this dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!submitted && callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
