package com.peltebex.halorenrenyan.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.homepage.bean.MyMessageBean;
import com.peltebex.halorenrenyan.homepage.bean.MyMessageItem;
import com.peltebex.halorenrenyan.usercenter.message.MyMessageAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.Observable;
import java.util.Observer;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.common.MessageToaster;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 我的消息
 */
@NBSInstrumented
public class MyMessageActivity extends HaloBaseRecyclerActivity implements Observer {
    /**
     * 消息列表
     */
    private static final String MY_MESSAGE_TAG = "REQUEST_MY_MESSAGE";

    /**
     * 已读消息
     */
    private static final String MY_MESSAGE_READ_TAG = "REQUEST_MY_MESSAGE_READ";
    /**
     * Holds the last successful list response. It stays null until the first MY_MESSAGE_TAG
     * success, and later code that walks its list depends on that load.
     */
    private MyMessageBean messageBean;

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_message);
    }

    @Override
    public void onRequestResult(String tag, int from, String url, BaseHaloBean b) {
        super.onRequestResult(tag, from, url, b);
        // Results are routed by tag. On any non-"1" iRet the server's info text is toasted and the
        // current list is left as it is.
        if (MY_MESSAGE_TAG.equals(tag)) {
            if ("1".equals(b.iRet)) {
                messageBean = (MyMessageBean) b;
                showMessages();
            } else {
                MessageToaster.show(getContext(), b.info);
            }
        }
        if (MY_MESSAGE_READ_TAG.equals(tag)) {
            if ("1".equals(b.iRet)) {
                // Clears unread only on the data.list entries held locally, and redraws without
                // fetching again. Rows added from chat_list are not touched here.
                for (MyMessageItem myMessageItem : messageBean.data.list) {
                    myMessageItem.unread = 0;
                }
                // Everything in data.list is now read, so the all-read button is hidden again.
                // This matches what updateUnreadBadge would decide.
                topBarRightTitle.setVisibility(View.INVISIBLE);
                notifyAdapter();
            } else {
                MessageToaster.show(getContext(), b.info);
            }
        }

    }

    @Override
    public void setupAdapter(final MultiTypeAdapter adapter) {
        adapter.register(MyMessageItem.class, new MyMessageAdapter(this));
    }

    @Override
    public void registerEventBus() {
        super.registerEventBus();
        // The list is requested from here, from onRefreshData and from loadData2. Each success goes
        // through showMessages, which calls resetData first, so repeated responses replace the
        // rows instead of piling up.
        requestMessages(true);
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        topBarCenterTitle.setText("我的消息");
        topBarCenterTitle.setContentDescription("MyMessageActivity");
        topBarRightTitle.setText("全部已读");
        // Starts hidden. Only updateUnreadBadge shows it, after a list has loaded, so a click
        // always finds messageBean set.
        topBarRightTitle.setVisibility(View.INVISIBLE);
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.app_theme_main_color));
        topBarRightTitle.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                requestMarkRead(true);
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void loadData() {
        // Registers for auto-reply message events. update() reacts to them by unregistering the
        // event bus while the page is not resumed.
        super.loadData();
        //收到客服自动回复消息更新小红点
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    public void onRefreshData() {
        requestMessages(true);
    }

    @Override
    public void loadData2() {
        super.loadData2();
        requestMessages(true);
    }

    @Override
    public void onLoadMoreData() {

    }

    private void noOp() {
    }

    /**
     * Description:展示消息
     */
    private void showMessages() {
        // Clears earlier rows so that each reload replaces the list instead of appending to it.
        resetData();
        // The last system entry drops its divider. The size check covers a null or empty list.
        if (messageBean.data.list != null && messageBean.data.list.size() >= 1) {
            messageBean.data.list.get(messageBean.data.list.size() - 1).has_line = false;
        }
        // Only data.list counts toward the badge. Chat entries never make the all-read button
        // appear.
        updateUnreadBadge();
        //聊天消息的对接
        for (int i = 0; i < messageBean.data.chat_list.size(); i++) {
            addItem(messageBean.data.chat_list.get(i).getMyMessageItem());
        }
        appendItems(messageBean.data.list);
        refreshDelayed();
        notifyAdapter();
    }

    private void updateUnreadBadge() {
        //更新未读消息标签
        int unreadCount = 0;
        // Sums the unread values. For example, three items with unread 1, 0 and 2 give 3, and the
        // button is shown.
        for (MyMessageItem item : messageBean.data.list) {
            unreadCount += item.unread;
        }
        if (unreadCount > 0) {
            topBarRightTitle.setVisibility(View.VISIBLE);
        } else {
            topBarRightTitle.setVisibility(View.INVISIBLE);
        }
    }

    public static void start(Context context) {
        ActivityLauncher.launch(context, new Intent(context, MyMessageActivity.class), true);
    }

    /**
     * Description:请求消息列表
     */
    private void requestMessages(boolean showDialog) {
        HLRequestParamsEntity p = new HLRequestParamsEntity().build();
        HaloRequestManager.getInstance(getActivity()).send(2001, 4001, showDialog ? 3001 : 3002, 5002, MY_MESSAGE_TAG, p, ApiConfig.hotelUserMessageUrl, MyMessageBean.class, this);
    }

    /**
     * Description:标记消息已经阅读
     */
    private void requestMarkRead(boolean showDialog) {
        HLRequestParamsEntity p = new HLRequestParamsEntity().add("body", "1").build();
        HaloRequestManager.getInstance(getActivity()).send(2004, 4001, showDialog ? 3001 : 3002, 5002, MY_MESSAGE_READ_TAG, p, ApiConfig.appUserReadUrl, BaseHaloBean.class, this);
    }

    /**
     * NBS App Agent Injection
     */
    public NBSTraceUnit _nbs_trace;


    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(paramBundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        NBSActionInstrumentation.onKeyDownAction(paramInt, getClass().getName());
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Redraws the rows on return only once a list exists. Before the first load there is
        // nothing to bind.
        if (messageBean != null) {
            notifyAdapter();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void update(Observable o, Object arg) {
        // When an event arrives while the page is not in the foreground, the event bus is
        // unregistered.
        if (!isActivityResumed()) {
            unregisterEventBus();
        }
    }
}
