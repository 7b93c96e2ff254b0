/*
 * Short-lived relay screen. loadData hands group_id and agent_id to ImConversationLoader, and the
 * screen finishes once the service dialog is dismissed. It opens without a login check.
 */
package com.peltebex.halorenrenyan.chat;

import android.content.Context;
import android.content.Intent;

import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.manager.module.ImConversationLoader;

/**
 * 推送/广告位带来的 group_id、agent_id：创建会话后打开聊天（或留言页），自身随即关闭
 */
public class ChatMiddleActivity extends HaloBaseHttpAppActivity {

    public static void start(Context context, String groupId, String agentId) {
        Intent intent = new Intent(context, ChatMiddleActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("agent_id", agentId);
        ActivityLauncher.start(context, intent, false);
    }

    @Override
    public void loadData() {
        // Either id is null when its extra is missing, and both go to the loader unchecked
        // together with a null source tag.
        new ImConversationLoader(this).setSourceTag(null).login(getIntent().getStringExtra("group_id"), getIntent().getStringExtra("agent_id"));
    }

    @Override
    public void dismissServiceDialog() {
        // Finishing here ties the relay's lifetime to the dialog: if the dialog is never
        // dismissed, the screen stays open.
        super.dismissServiceDialog();
        // 会话已打开（或失败），中转页不再留在栈里
        finish();
    }
}
