/*
 * Offline message screen with a single call button that dials the stored customer service number.
 */
package com.peltebex.halorenrenyan.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;

import library.util.preference.PreferenceHelper;
import library.util.common.PhoneUtils;

/**
 * 客服不在线时的留言页：提示稍后再来，可拨打客服电话
 */
public class ChatOfflineActivity extends HaloBaseHttpAppActivity {

    public static void start(Context context) {
        ActivityLauncher.start(context, new Intent(context, ChatOfflineActivity.class), false);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // The layout is set in initContentView so that findViewById in initView can find
        // tv_offline_call.
        setContentView(R.layout.activity_chat_offline);
    }

    @Override
    public void initView() {
        // The number is read at click time, so a number saved after the screen opened is still
        // used.
        findViewById(R.id.tv_offline_call).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 号码由首页请求后存在 service_phone 里
                PhoneUtils.call(ChatOfflineActivity.this, PreferenceHelper.getInstance().getString(ChatOfflineActivity.this, "service_phone"));
            }
        });
    }
}
