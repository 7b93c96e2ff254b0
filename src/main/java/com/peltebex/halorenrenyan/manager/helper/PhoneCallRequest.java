/*
 * Dials the customer-service number saved under service_phone, reading it only when call runs so
 * the latest saved value is used.
 */
package com.peltebex.halorenrenyan.manager.helper;

import android.app.Activity;

import library.util.common.PhoneUtils;
import library.util.preference.PreferenceHelper;

/**
 * 拨打客服电话（号码由首页请求后存在 service_phone 里）
 */
public class PhoneCallRequest {
    private final Activity activity;

    public PhoneCallRequest(Activity activity) {
        this.activity = activity;
    }

    public void call() {
        String phone = PreferenceHelper.getInstance().getString(activity, "service_phone");
        // If nothing has been saved, whatever getString returns goes to PhoneUtils.call unchanged.
        PhoneUtils.call(activity, phone);
    }
}
