/*
 * Shows a dialog for entering a table count, prefilled with an initial value and with a hint that
 * states the allowed range. On submit, the text is checked against the bounds and then passed
 * as-is to the listener, after which the keyboard is hidden and the dialog closes. A bound of 0
 * means no limit on that side for the hint and for the maximum check.
 */
package com.peltebex.halorenrenyan.hall.order;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;

import library.base.dialog.ActivityDialog;
import library.util.text.StringUtils;
import library.util.common.KeyboardUtils;

public class TableNumberDialog extends ActivityDialog {

    private EditText numberInput;
    private TextView submitView;
    private ImageView closeView;
    /**
     * 0 disables the upper check; the lower check always runs, so a minimum of 0 still rejects
     * negative numbers.
     */
    private int maxNumber = 0;
    private int minNumber = 0;
    private String initialNumber;
    private NumberInputListener listener;

    public TableNumberDialog(Activity activity, int maxNumber, int minNumber, String initialNumber
            , NumberInputListener listener) {
        super(activity, R.layout.dialog_table_num_edit);
        this.maxNumber = maxNumber;
        this.minNumber = minNumber;
        this.initialNumber = initialNumber;
        this.listener = listener;
    }

    @Override
    protected void initView(View contentView) {
        numberInput = (EditText) contentView.findViewById(R.id.et_main);
        submitView = (TextView) contentView.findViewById(R.id.tv_submit);
        closeView = (ImageView) contentView.findViewById(R.id.iv_close);
    }

    @Override
    protected void initData() {
        closeView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                dismiss();
            }
        });

        numberInput.setText(initialNumber);
        String hint;
        // The hint depends on which bounds are non-zero; for example, minimum 0 and maximum 20
        // gives the "not more than 20" hint, and 2 and 10 gives the "2-10" range hint.
        if(maxNumber == 0 && minNumber == 0){
            hint = "请输入桌数...";
        } else if(maxNumber == 0){
            hint = "请填写不小于" + minNumber + "的数字";
        } else if(minNumber != 0){
            hint = "请填写" + minNumber + "-" + maxNumber + "之间的数字";
        } else{
            hint = "请填写不超过" + maxNumber + "的数字";
        }
        numberInput.setHint(hint);
        submitView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Without a listener, the submit button does nothing.
                if(listener != null){
                    if(!TextUtils.isEmpty(numberInput.getText().toString())){
                        int number = StringUtils.parseInt(numberInput.getText().toString());
                        if(maxNumber != 0 && number > maxNumber) {
                            ToastUtil.show(PelteBexApplication.getInstance(),"请填写不超过" + maxNumber + "的数字");
                        } else if(number < minNumber){
                            ToastUtil.show(PelteBexApplication.getInstance(),"请填写不小于" + minNumber + "的数字");
                        } else{
                            // Passes the typed text rather than the parsed number, so leading
                            // zeros such as "08" reach the listener unchanged.
                            listener.onNumberSet(numberInput.getText().toString());
                            KeyboardUtils.hideKeyboard(numberInput);
                            dismiss();
                        }
                    } else{
                        ToastUtil.show(PelteBexApplication.getInstance(),"请输入桌数...");
                    }
                }
            }
        });
        // The cursor stays hidden until the first touch-down; returning false lets the EditText
        // still handle that touch normally.
        numberInput.setCursorVisible(false);
        numberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    numberInput.setCursorVisible(true);
                }
                return false;
            }
        });
        // Opens the keyboard on the number field as soon as the dialog's data is set up.
        KeyboardUtils.showKeyboard(numberInput);
    }

    public interface NumberInputListener{
        void onNumberSet(String number);
    }
}
