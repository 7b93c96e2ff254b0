/*
 * Handles deep-link launches. initData reads the link properties from the launch intent and takes
 * the "view" and "detailid" control params. If the home screen is already the base of a running
 * task, it opens the hotel or hall detail screen at once. Otherwise it stores both values in
 * HomePageActivity's static pending fields. The activity finishes itself in initData whatever the
 * intent holds, and the lifecycle overrides only bracket the super calls with NBS tracing hooks.
 */
package com.peltebex.halorenrenyan;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.hall.HallDetailActivity;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.halorenrenyan.hotel.HotelDetailActivityV4;
import com.microquation.linkedme.android.util.LinkProperties;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.List;

/**
 * Activity - 用于处理 LinkedME 跳转
 */
@NBSInstrumented
public class MiddleActivity extends HaloBaseHttpAppActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Does nothing when target or id is empty, or when target is any other string. Only the exact,
     * case-sensitive values "hotel_detail" and "hall_detail" start a screen.
     */
    public static void openDetail(String target, String id, Context context) {
        // view 为 hotel_detail / hall_detail，detailid 为酒店或宴会厅 id
        if (!TextUtils.isEmpty(target)) {
            if (TextUtils.isEmpty(id)) {
                return;
            }
            switch (target) {
                case "hotel_detail":
                    HotelDetailActivityV4.start(context, id);
                    break;
                case "hall_detail":
                    HallDetailActivity.start(context, id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 判断某个界面是否已在运行的任务栈中
     *
     * @return 是否已在任务栈中
     */
    private boolean isActivityRunning(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // A null result means no activity matches the intent, and then the method answers false
        // without asking ActivityManager.
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(Context
                    .ACTIVITY_SERVICE);
            // Only the 10 most recent tasks are checked, and only against their base activity. A
            // home screen that is not the root of its task counts as not running.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); // 获取运行的栈
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break; // 跳出循环
                }
            }
        }
        return flag;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (getIntent() != null) {
            // Reads the extra named "lmLinkProperties". The LinkedME setup in PelteBexApplication
            // routes deep links to this class.
            LinkProperties linkProperties = (LinkProperties) getIntent().getParcelableExtra("lmLinkProperties");
            com.common.log.Logger.d("LinkedME-Demo", "linkProperties " + linkProperties);
            if (linkProperties != null) {
                com.common.log.Logger.d("LinkedME-Demo", "Channel " + linkProperties.getChannel());
                com.common.log.Logger.d("LinkedME-Demo", "control params " + linkProperties.getControlParams());
                com.common.log.Logger.d("LinkedME-Demo", "link(深度链接) " + linkProperties.getLMLink());
                com.common.log.Logger.d("LinkedME-Demo", "是否为新安装 " + linkProperties.isLMNewUser());
                HashMap<String, String> params = linkProperties.getControlParams();
                String target = params.get("view");
                String id = params.get("detailid");
                // This log line calls isActivityRunning, so the task list is queried twice on each
                // launch.
                Log.e("isExsitMianActivity", "" + isActivityRunning(HomePageActivity.class));
                if (isActivityRunning(HomePageActivity.class)) {
                    openDetail(target, id, MiddleActivity.this);
                } else {
                    // The values are only stored in static fields. Nothing here starts
                    // HomePageActivity or clears the fields.
                    HomePageActivity.pendingTarget = target;
                    HomePageActivity.pendingParam = id;
                }
            }

        }
        // Reached on every path, so this activity never stays on screen. When there is no intent
        // or no link properties, it simply closes.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and its end is marked after it, so the recorded
        // span covers the base class's creation work, including initData.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override marks the begin and end of its super call for the NBS agent.
        // onStop only reports the stop to the state monitor.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
