/*
 * Receives push broadcasts, logs each one with its extras, and acts on notifications. The EXTRA
 * JSON string is parsed into a ReceiveBean before the action is checked, and the action string
 * then picks a branch. Registration, custom message, rich push and connection actions are only
 * logged. A received notification posts MyMessageChangeEvent for message-like types. An opened
 * notification either handles the type and value at once or stores them under the jpush_type and
 * jpush_value preferences. Any exception inside the branches is caught, and only its message is
 * logged.
 */
package com.peltebex.halorenrenyan.baserooter.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltebex.app.util.ChannelUtil;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.eventbus.MyMessageChangeEvent;
import com.peltebex.halorenrenyan.manager.BannerManager;
import com.common.log.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;
import java.util.List;

import library.bean.BannerItem;
import library.util.JsonUtil;
import library.util.preference.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送内容接收
 */
@NBSInstrumented
public class JPushReceiver extends BroadcastReceiver {
    /**
     * Tag for every log line from this receiver.
     */
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeBundle(bundle));
        // Read for every action, even those that ignore it. What fromJson does with a missing or
        // malformed string decides whether bean ends up null or the catch below is reached.
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        try {
            ReceiveBean bean = JsonUtil.fromJson(extra, ReceiveBean.class);
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                if (bean != null) {
                    Logger.e(TAG, "[MyReceiver] 接收到推送下来的通知的信息: " + JsonUtil.toJson(bean));
                    String notice_type = bean.type;
                    String value = bean.value;
                    // The event is posted for type "message", or for type "app" when the value
                    // contains activitynoticedetail or answerdetail. Type "app" with value
                    // "page/answerdetail?id=7" posts it; type "app" with a null value does not.
                    if ("message".equals(notice_type) || ("app".equals(notice_type) && (value != null && (value.contains("activitynoticedetail") || value.contains("answerdetail"))))) {
                        EventBus.getDefault().post(new MyMessageChangeEvent());
                    }
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.e(TAG, "[MyReceiver] 用户点击打开了通知");
                Logger.e("ACTION_NOTIFICATION_OPENED", ChannelUtil.isAppForeground(context));
                // Foreground state decides whether the tap is handled now or stored for later.
                boolean running = ChannelUtil.isAppForeground(context);
                if (bean != null) {
                    String notice_type = bean.type;
                    String value = bean.value;

                    if (running) {

                        // Scans up to 100 running tasks and brings to the front the first one
                        // whose top activity belongs to this package.
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
                        for (ActivityManager.RunningTaskInfo info : taskList) {
                            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                                am.moveTaskToFront(info.id, 0);
                                break;
                            }
                        }

                        // An empty type leaves nothing to open, so only the task move above
                        // happens.
                        if (!TextUtils.isEmpty(notice_type)) {
                            // When logged in, the pair becomes a BannerItem and goes through the
                            // banner click handling. Otherwise the pair is stored and quick login
                            // is launched, and LoginNavigator's flag ignores repeat taps until it
                            // is reset.
                            if (UserLoginBean.isLogin()) {
                                BannerItem item = new BannerItem(notice_type, value);
                                BannerManager.handleItemClick(item, context);
                            } else {
                                PreferenceHelper.getInstance().put(context, "jpush_type", notice_type);
                                PreferenceHelper.getInstance().put(context, "jpush_value", value);
                                LoginNavigator.getInstance().launchQuickLogin(context);
                            }
                        }


                    } else {
                        //非运行中记录状态
                        ChannelUtil.setChannel(context, ChannelUtil.getChannel(context));
                        // When the app is not in the foreground, the type and value are stored
                        // under the same keys as the logged-out case, even if the type is empty.
                        // The channel is first saved again from its current value.
                        PreferenceHelper.getInstance().put(context, "jpush_type", notice_type);
                        PreferenceHelper.getInstance().put(context, "jpush_value", value);
                    }
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // A missing extra counts as disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // On failure only the message is logged, and the rest of that branch is skipped.
            Logger.e(TAG, e.getMessage());
        }
    }

    // 打印所有的 intent extra 数据
    private static String describeBundle(Bundle bundle) {
        // Builds one "key:..., value:..." line for each bundle entry, reading each key with the
        // getter for its type: the notification id as an int, the connection change as a boolean,
        // and all other keys as strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds no line. A non-empty EXTRA becomes one line per JSON field,
                // so {"type":"app"} yields "key:cn.jpush.android.EXTRA, value: [type - app]".
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.d(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = NBSJSONObjectInstrumentation.init(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON leaves EXTRA out of the description, and the remaining keys
                    // are still described.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
