/*
 * Shows a coupon's QR image with its name and title in a dialog. The constructor keeps the three
 * values, initView finds the views and wires the close button, and initData fills the texts and
 * loads the image from the URL.
 */
package com.peltebex.halorenrenyan.usercenter.coupon;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;

import library.base.dialog.ActivityDialog;
import library.util.ImageLoadUtil;

/**
 * 优惠券二维码：到店出示核销
 */
public class CouponQrDialog extends ActivityDialog {

    /**
     * These views are assigned in initView and used in initData, so initData depends on initView
     * having run.
     */
    private ImageView qrImage;
    private TextView nameText;
    private TextView titleText;
    private final String url;
    private final String name;
    private final String title;

    public CouponQrDialog(Activity activity, String url, String name, String title) {
        super(activity, R.layout.dialog_coupon_qr);
        this.url = url;
        this.name = name;
        this.title = title;
    }

    @Override
    protected void initView(View contentView) {
        qrImage = contentView.findViewById(R.id.iv_qr);
        nameText = contentView.findViewById(R.id.tv_name);
        titleText = contentView.findViewById(R.id.tv_title);
        // The close text only dismisses the dialog; nothing is reported back.
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * show 之后填入内容（构造时 initView 先于本类字段赋值）
     */
    @Override
    protected void initData() {
        nameText.setText(name);
        titleText.setText(title);
        // Uses the activity held by the base dialog class.
        ImageLoadUtil.loadImage(activity, url, qrImage);
    }
}
