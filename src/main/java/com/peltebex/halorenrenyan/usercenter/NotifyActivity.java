/*
 * Shows a paged list of notice messages fetched from the server, with pull-to-refresh and
 * load-more driven by the recycler base class. onRefreshData and onLoadMoreData both go through
 * requestMessages, and the reply comes back to onRequestResult because this activity is passed as
 * the callback. A successful reply updates pageIndex, turns each item into a typed holder in
 * addItem and hands it to the MultiTypeAdapter set up in setupAdapter. The field messageTypeBean
 * keeps the latest reply between onRequestResult and showList. The NBS overrides wrap each
 * lifecycle call with tracing hooks and then delegate to the base class.
 */
package com.peltebex.halorenrenyan.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItemHolderA;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeBean;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItem;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItemHolderB;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItemHolderC;
import com.peltebex.halorenrenyan.usercenter.message.MessageAdapter;
import com.peltebex.halorenrenyan.usercenter.message.SysMessageImageAdapter;
import com.peltebex.halorenrenyan.usercenter.message.SysMessageTextAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 活动通知
 */
@NBSInstrumented
public class NotifyActivity extends HaloBaseRecyclerActivity{

    /**
     * Tag sent with every request; replies with any other tag are ignored by onRequestResult.
     */
    private final String requestTag = "request_sys_message";

    /**
     * Latest successful reply; showList reads its list and total.
     */
    private MessageTypeBean messageTypeBean;

    @Override
    public void onRequestResult(String tag, int from, String url, BaseHaloBean b) {
        super.onRequestResult(tag, from, url, b);
        // The base class gets each result first, then only replies to this screen's request are
        // handled here.
        if (requestTag.equals(tag)) {
            if ("1".equals(b.iRet)) {
                messageTypeBean = (MessageTypeBean) b;
                // The request's own params tell a refresh, sent as page "0", apart from a
                // load-more. After a refresh pageIndex becomes 1, so the next load-more asks for
                // page "2". The two list calls run before showList so the new first page is added
                // after them.
                if (messageTypeBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                    pageIndex = 1;
                    setNoMoreData();
                    resetData();
                } else {
                    // A load-more sent page pageIndex+1, so on success pageIndex moves up to match
                    // it.
                    pageIndex++;
                }
                showList();
            } else {
                // When iRet is anything but "1", the server's info text is shown and the content
                // view comes back, so the loading state does not stay up.
                ToastUtil.show(PelteBexApplication.getInstance(), b.info);
                showContentState();
            }
        }
    }


    /**
     * Appends the reply's items, then decides paging and empty state from the count now held. With
     * total 25 and 20 items held, loading more stays on; at 25 or more it stops.
     */
    private void showList() {
        for (int i = 0; i < messageTypeBean.data.list.size(); i++) {
            addItem(messageTypeBean.data.list.get(i));
        }
        if (getDataCount() >= messageTypeBean.data.total) {
            finishWithNoMoreData();
        } else {
            refreshDelayed();
        }
        if (getDataCount() == 0) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.mine_img_notification, R.string.no_data_mine_notification);
        } else {
            showContentState();
        }
        notifyAdapter();
    }

    /**
     * The slide animation is applied only when the caller is an Activity, since
     * overridePendingTransition exists only there.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, NotifyActivity.class));
        if (context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Each holder class maps to one item view binder; addItem must build only these three classes.
     */
    @Override
    public void setupAdapter(final MultiTypeAdapter adapter) {
        adapter.register(MessageTypeItemHolderA.class, new MessageAdapter());
        adapter.register(MessageTypeItemHolderB.class, new SysMessageTextAdapter());
        adapter.register(MessageTypeItemHolderC.class, new SysMessageImageAdapter());
    }

    /**
     * Maps the item's type string to its holder: "article", "text" or "picture". Any other type,
     * or a null one, returns early and the item is dropped.
     */
    private void addItem(MessageTypeItem item) {
        Object holder;
        if ("article".equals(item.type)) {
            holder = new MessageTypeItemHolderA();
            ((MessageTypeItemHolderA) holder).item = item;
        } else if ("text".equals(item.type)) {
            holder = new MessageTypeItemHolderB();
            ((MessageTypeItemHolderB) holder).item = item;
        } else if ("picture".equals(item.type)) {
            holder = new MessageTypeItemHolderC();
            ((MessageTypeItemHolderC) holder).item = item;
        } else {
            return;
        }
        // Calls the base class overload that takes an Object, not this method again.
        addItem(holder);
    }

    /**
     * showDialog true means a refresh: isRefresh "1", page "0" and the third code 3001. False
     * means the next page, pageIndex+1, with 3002.
     */
    private void requestMessages(boolean showDialog) {
        HLRequestParamsEntity p = new HLRequestParamsEntity()
                .add("isRefresh", showDialog ? "1" : "0")
                .add("page", showDialog ? "0" : String.valueOf(pageIndex + 1))
                .add("per_page", pageSize + "")
                .build();
        HaloRequestManager.getInstance(this).send(2001, 4001, showDialog ? 3001 : 3002, 5002, requestTag, p, ApiConfig.appUserNoticeUrl, MessageTypeBean.class, this);
    }

    @Override
    public void onRefreshData() {
        requestMessages(true);
    }

    @Override
    public void onLoadMoreData() {
        requestMessages(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_notity);
    }

    @Override
    public void onRequestError(String tag, int from, String url, BaseHaloBean b) {
        super.onRequestError(tag, from, url, b);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Sets the title shown in the top bar and a fixed content description for it.
        topBarCenterTitle.setText("活动通知");
        topBarCenterTitle.setContentDescription("notify_title");
    }

    @Override
    public void loadData2() {
        super.loadData2();
        // The first load shows the loading state, then asks for the next page through the
        // load-more path, not the refresh path.
        showLoadingState();
        requestMessages(false);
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
        // Tracing starts before super.onCreate so the whole create step is measured, and ends
        // after it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(paramBundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Reports the key press, then leaves handling to the base class.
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
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onStart() {
        // Reports the start before super.onStart and marks the end after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onStop() {
        // Reports the stop before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
