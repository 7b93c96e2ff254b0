/*
 * Dialog that collects a phone number and a verification code, then sends a reserve request tied
 * to the record id it was built with. initView wires the close, get-code and submit buttons, and
 * initData builds a 60-second countdown and pre-fills the phone from the stored user. The get-code
 * button validates the phone, locks itself and the phone field, and starts the countdown before
 * sending the code request. Submit validates phone then code, hides the keyboard and posts the
 * reserve request. Only the reserve reply is acted on: success swaps the dialog for a full-screen
 * popup, and any other result toasts the server's info.
 */
package com.peltebex.halorenrenyan.hotel.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.UserInfoStore;
import com.peltebex.halorenrenyan.baserooter.login.bean.VerCodeBean;
import com.peltebex.halorenrenyan.hall.bean.OrderHotelBean;
import com.peltebex.halorenrenyan.manager.AddressStore;

import library.base.bean.BaseHaloBean;
import library.base.dialog.ActivityDialog;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.http.callback.HttpTagProvider;
import library.util.common.PhoneUtils;

/**
 * Description: 婚宴红包弹框
 */

public class HotelRedPacketDialog extends ActivityDialog implements HttpTagProvider {

    /**
     * Tag for the code request; onRequestSuccess does not act on replies carrying it.
     */
    private static final String VERCODE_TAG = "REQUEST_VERCODE";
    /**
     * Tag for the reserve request; it is the only tag onRequestSuccess handles.
     */
    private static final String RED_HOTEL_TAG = "REQUEST_RED_HOTEL";

    /**
     * Built in initData and started on each code request; it stays null until initData has run.
     */
    private CountDownTimer countDownTimer;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    /**
     * Sent unchanged as record_id with every reserve request.
     */
    private String recordId;
    /**
     * Assigned only on a successful reserve reply; the popup's confirm listener reads this field
     * to dismiss it.
     */
    private PopupWindow successPopup;

    public HotelRedPacketDialog(Activity context, String recordId) {
        super(context, R.layout.dialog_red);
        this.recordId = recordId;
    }

    @Override
    public Object getTag() {
        // No request tag; requests go straight through HaloRequestManager, with this dialog
        // receiving the callbacks.
        return null;
    }

    @Override
    protected void initView(View rootView) {
        phoneInput = (EditText) rootView.findViewById(R.id.et_red_phone);
        codeInput = (EditText) rootView.findViewById(R.id.et_red_code);
        ((ImageView) rootView.findViewById(R.id.iv_red_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotelRedPacketDialog.this.dismiss();
            }
        });
        getCodeButton = (TextView) rootView.findViewById(R.id.tv_red_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerCode();
            }
        });

        rootView.findViewById(R.id.img_hotel_red_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReserve();
            }
        });
    }

    @Override
    protected void initData() {

        // 验证码倒数计时
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Undoes the lock set in requestVerCode by restoring white text and making the
                // button and phone field usable again.
                getCodeButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
                getCodeButton.setText("重新获取");
                getCodeButton.setClickable(true);
                phoneInput.setEnabled(true);
                countDownTimer.cancel();
            }
        };

        // Pre-fills the stored user's phone; it stays editable until a code is requested.
        String phone = UserInfoStore.getUserInfo(PelteBexApplication.getInstance()).phone;
        phoneInput.setText(phone);
    }


    /**
     * 获取验证码
     */
    private void requestVerCode() {

        HLRequestParamsEntity entity = buildPhoneParams();
        // buildPhoneParams has already shown a toast, so this returns without locking anything.
        if (null == entity) return;

        // Locks the button and phone field for the countdown; only the timer's onFinish unlocks
        // them, because onRequestError and onRequestFailed are empty.
        getCodeButton.setClickable(false);
        getCodeButton.setText("60s");
        phoneInput.setEnabled(false);
        countDownTimer.start();

        // Sends phone and type=reserve to ApiConfig.appPhoneCodeUrl and parses the reply as
        // VerCodeBean; the reply returns here under VERCODE_TAG.
        HaloRequestManager.getInstance(activity).send(
                2002,
                4002,
                VERCODE_TAG,
                entity,
                ApiConfig.appPhoneCodeUrl,
                VerCodeBean.class,
                this);

    }


    /**
     * Returns the phone and type params, or returns null after a toast when the trimmed phone is
     * empty or fails PhoneUtils.isPhone.
     */
    private HLRequestParamsEntity buildPhoneParams() {

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(activity, "请输入您的手机号");
            return null;
        } else if (!PhoneUtils.isPhone(phone)) {
            ToastUtil.showToast(activity, "请输入正确的手机号");
            return null;
        }
        return entity.add("phone", phone).add("type", "reserve").build();
    }

    @Override
    public void onRequestError(String tag, int requestCode, String requestMessage) {

    }

    @Override
    public void onRequestSuccess(String tag, int requestCode, String requestMessage, BaseHaloBean bean) {

        if (RED_HOTEL_TAG.equals(tag)) {
            // An iRet of "1" marks success; the cast holds because submitReserve requested
            // OrderHotelBean.
            if (bean.iRet.equals("1")) {
                // Dismisses the dialog first; the popup attaches to the activity's decor view, so
                // it does not need the dialog.
                HotelRedPacketDialog.this.dismiss();
                OrderHotelBean resultBean = (OrderHotelBean) bean;

                LayoutInflater inflater = LayoutInflater.from(activity);
                View popView = inflater.inflate(R.layout.pop_appoint_success, null, false);
                TextView titleTv = (TextView) popView.findViewById(R.id.tv_title);
                TextView contentTv = (TextView) popView.findViewById(R.id.tv_pop_content);

                titleTv.setText(resultBean.data.title);
                contentTv.setText(resultBean.data.remark);

                TextView confirmTv = (TextView) popView.findViewById(R.id.tv_confirm);
                confirmTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        successPopup.dismiss();
                    }
                });
                // Focusable full-window popup with a transparent background and clipping disabled,
                // so it is not confined to the screen bounds.
                successPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                successPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                successPopup.setClippingEnabled(false);
                successPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            } else {
                // On any other iRet, the server's info text is shown instead.
                ToastUtil.showToast(activity, bean.info);
            }
        }

    }

    @Override
    public void onRequestFailed(String tag, int requestCode, String requestFailMessage, BaseHaloBean bean) {

    }

    /**
     * Checks the phone first and the code second, showing a toast and stopping at the first
     * failure; the stored username is sent without checks.
     */
    private void submitReserve() {

        String name = UserInfoStore.getUserInfo(PelteBexApplication.getInstance()).username;
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(activity, "请输入您的手机号");
            return;
        } else if (!PhoneUtils.isPhone(phone)) {
            ToastUtil.showToast(activity, "请输入正确的手机号");
            return;
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("name", name)
                .add("phone", phone)
                .build();

        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(activity, "请输入验证码");
            return;
        } else {
            entity.add("code", code);
        }

        // The keyboard is hidden only after both fields pass validation.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);


        // The action, the constructor's record_id and the stored shop_id complete the reserve
        // params.
        entity.add("action", "reserve_hotel");
        entity.add("record_id", recordId);
        entity.add("shop_id", AddressStore.getValue("shop_id"));

        // Posts to ApiConfig.hotelReserveListUrl expecting OrderHotelBean under RED_HOTEL_TAG; the
        // four integers are passed as they stand.
        HaloRequestManager.getInstance(activity).send(
                2002,
                4001,
                3002,
                5002,
                RED_HOTEL_TAG,
                entity,
                ApiConfig.hotelReserveListUrl,
                OrderHotelBean.class,
                this);
    }
}
