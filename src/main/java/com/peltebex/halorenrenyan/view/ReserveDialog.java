/*
 * Wraps the hall lead-form dialog so callers get lifecycle events through ReserveDialogListener.
 * show resets the submitted flag, builds the form with the stored tag, and wires two hooks. The
 * submit hook marks success, notifies the listener and opens the result popup; the dismiss hook
 * reports cancel only when nothing was submitted. The listener field is read when each event
 * fires. showReserve and setReserveListener just call show and setListener.
 */
package com.peltebex.halorenrenyan.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.bean.OrderHotelBean;

import java.util.List;

/**
 * 预约入口：弹出留资对话框（hall.order.ReserveDialog），提交成功后在 anchor 所在窗口弹出结果（标题、说明）
 */
public class ReserveDialog {
    private Context context;
    private View anchor;
    private String tag;
    private ReserveDialogListener listener;
    /**
     * Shared by the submit and dismiss hooks of the current dialog, and reset at each show.
     */
    private boolean submitted = false;

    public ReserveDialog(Context context, View anchor, String tag) {
        this.context = context;
        this.anchor = anchor;
        this.tag = tag;
    }

    public ReserveDialog setListener(ReserveDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ReserveDialog setReserveListener(ReserveDialogListener listener) {
        return setListener(listener);
    }

    public void showReserve(String phone, String action, String recordId, String shopId, List<String> gifts) {
        show(phone, action, recordId, shopId, gifts);
    }

    /**
     * @param action 提交的 action，如 reserve_hotel、reserve_shop
     * @param gifts  到店礼品，为空时显示普通留资标题
     */
    public void show(String phone, String action, String recordId, String shopId, List<String> gifts) {
        submitted = false;
        final com.peltebex.halorenrenyan.hall.order.ReserveDialog dialog =
                new com.peltebex.halorenrenyan.hall.order.ReserveDialog(context, tag, tag, R.layout.dialog_reserve);
        dialog.setData(phone, action, recordId, shopId, gifts, new com.peltebex.halorenrenyan.hall.order.ReserveDialog.OrderCallback() {
            @Override
            public void onOrderSubmitted(OrderHotelBean.OrderHotelData data) {
                submitted = true;
                if (listener != null) {
                    listener.onSuccess();
                }
                // onSuccess runs before the popup is built, so the listener sees success even when
                // the popup is skipped.
                showResult(data);
            }
        });
        dialog.showDialog(true, true, true, R.style.dialog_slide_in_from_bottom, true, Gravity.BOTTOM, true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // With no listener, a close does nothing here. On a close without a submit,
                // onCancel comes before onDismiss; after a submit, only onDismiss comes.
                if (listener != null) {
                    if (!submitted) {
                        listener.onCancel();
                    }
                    listener.onDismiss();
                }
            }
        });
        // onShow runs after showDialog returns and after both hooks are attached.
        if (listener != null) {
            listener.onShow();
        }
    }

    private void showResult(OrderHotelBean.OrderHotelData data) {
        // With no data or no anchor there is no popup, and onConfirm never fires.
        if (data == null || anchor == null) {
            return;
        }
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_appoint_success, null, false);
        ((TextView) popView.findViewById(R.id.tv_title)).setText(data.title);
        ((TextView) popView.findViewById(R.id.tv_pop_content)).setText(data.remark);
        // The popup is full-screen and focusable, so it takes input until it is closed.
        final PopupWindow popup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener is notified, so onConfirm runs with it
                // already gone.
                popup.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Turning clipping off lets the popup window reach beyond the normal screen bounds.
        popup.setClippingEnabled(false);
        // The popup is shown at offset 0,0 in the anchor's window; the anchor only selects which
        // window.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 各回调默认不做事，按需覆盖
     */
    public abstract static class ReserveDialogListener {
        /** 对话框已弹出 */
        public void onShow() {
        }

        /** 预约提交成功 */
        public void onSuccess() {
        }

        /** 结果弹窗点了确定 */
        public void onConfirm() {
        }

        /** 未提交就关闭 */
        public void onCancel() {
        }

        /** 对话框关闭（提交成功或取消） */
        public void onDismiss() {
        }
    }
}
