/*
 * Lists either hotels or records chosen by the launch extra "type", filtered by the "tag" extra,
 * which is sent as the "link" request parameter. Types hotel_activity, hotel_list and hotel_brand
 * use the hotel list URL and HotelListBean; any other type uses the record list URL and
 * HotelRecordListBean. requestList and renderResult apply the same type test, so the reply cast
 * always matches the request. initView reads the extras and, for hall types, creates a
 * CountDownManager. setupAdapter hands it to HotelRecordBinder, and onPause, onResume and
 * onDestroy pause, resume and release it.
 */
package com.peltebex.halorenrenyan.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.homepage.bean.HotelListBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.bean.HotelRecordListBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelRecordListItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HotelEventTopImageBinder;
import com.peltebex.halorenrenyan.homepage.beanv3.HotelEventTopImageItem;
import com.peltebex.halorenrenyan.homepage.binder.HotelListBinder;
import com.peltebex.halorenrenyan.homepage.binder.HotelRecordBinder;
import com.peltebex.halorenrenyan.manager.PlanFilterStore;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import library.base.bean.BaseHaloBean;
import library.bean.EndItem;
import library.bean.EndItemBinder;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.manager.CountDownManager;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 通用的酒店或者方案页面
 */
@NBSInstrumented
public class HotelEventActivity extends HaloBaseRecyclerActivity {
    /**
     * Public type values for launch; hotel_activity selects the hotel endpoint and hall_activity
     * creates the countdown manager.
     */
    public static final String HOTEL_ACTIVITY_TYPE = "hotel_activity";
    public static final String HALL_ACTIVITY_TYPE = "hall_activity";
    private static final String HOTEL_LIST_REQUEST_TAG = "request_hotel_list";
    /**
     * When "1", a top image item from the reply's img is placed before the rows.
     */
    private String hasImg;
    /**
     * Non-null only for types "hall_list" and hall_activity; the record binder otherwise receives
     * null.
     */
    private CountDownManager pageLifecycle;
    private String type;

    /**
     * tag becomes the request's "link" parameter and tagName becomes the bar title on each resume.
     */
    public static void launch(Context context, String type, String tag, String tagName, String hasImg) {
        Intent intent = new Intent(context, HotelEventActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("tag", tag);
        intent.putExtra("tag_name", tagName);
        intent.putExtra("has_img", hasImg);
        ActivityLauncher.start(context, intent, false);
    }

    private String tag;
    private String tagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_renrenyan_recyclerview);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void loadData2() {
        super.loadData2();
        showLoadingState();
        requestList(true);
    }

    @Override
    public void initView() {
        PlanFilterStore.getInstance().clearThird();
        // A missing extra leaves its field null; a null type uses the record endpoint.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        if (getIntent().hasExtra("tag")) {
            tag = getIntent().getStringExtra("tag");
        }
        if (getIntent().hasExtra("tag_name")) {
            tagName = getIntent().getStringExtra("tag_name");
        }
        if (getIntent().hasExtra("has_img")) {
            hasImg = getIntent().getStringExtra("has_img");
        }
        // The manager is created before super.initView, ahead of the base setup.
        if (type != null) {
            if ("hall_list".equals(type) || HALL_ACTIVITY_TYPE.equals(type)) {
                pageLifecycle = new CountDownManager();
            }
        }
        super.initView();
        // Both gestures are off because the whole list is requested as one page of up to 1000
        // rows.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void requestList(boolean refresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", refresh ? "0" : String.valueOf(pageIndex + 1))
                .add("per_page", "1000")
                .add("link", tag)
                .build();
        // The endpoint and reply class are chosen by the same type test that renderResult uses to
        // pick its cast.
        HaloRequestManager.getInstance(getActivity())
                .send(2001, 4001, refresh ? 3001 : 3002, 5004, HOTEL_LIST_REQUEST_TAG, entity,
                        (HOTEL_ACTIVITY_TYPE.equals(type) || "hotel_list".equals(type) || "hotel_brand".equals(type))
                                ? ApiConfig.hotelListUrl : ApiConfig.hotelRecordListUrl, (HOTEL_ACTIVITY_TYPE.equals(type) || "hotel_list"
                        .equals(type) || "hotel_brand".equals(type)) ? HotelListBean.class : HotelRecordListBean
                        .class, this);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // HotelListBinder gets the tag and HotelRecordBinder gets the possibly null countdown
        // manager.
        adapter.register(HotelListItem.class, new HotelListBinder(tag));
        adapter.register(HotelRecordListItem.class, new HotelRecordBinder(pageLifecycle));
        adapter.register(HotelEventTopImageItem.class, new HotelEventTopImageBinder());
        adapter.register(EndItem.class, new EndItemBinder());
    }

    /**
     * Refresh and load-more both go through requestList, differing only in the page asked for.
     */
    @Override
    public void onRefreshData() {
        requestList(true);
    }

    @Override
    public void onLoadMoreData() {
        requestList(false);
    }

    /**
     * A total of 0 shows the empty state and stops. Otherwise the optional top image and the rows
     * are added. Once the row count reaches the total, the last row's has_line is cleared, an
     * EndItem is appended and paging ends. Example: total 5 with 5 rows appended gives 5 >= 5.
     */
    private void renderResult(final BaseHaloBean baseBean) {
        showContentState();
        if (HOTEL_ACTIVITY_TYPE.equals(type) || "hotel_list".equals(type) || "hotel_brand".equals(type)) {
            final HotelListBean model = (HotelListBean) baseBean;
            if (model.data.total == 0) {
                stateLayout.showEmpty(R.string.no_null, R.drawable.ico_nodata, R
                        .string.no_data);
                refreshDelayed();
                return;
            }
            if ("1".equals(hasImg)) {
                addItem(new HotelEventTopImageItem(model.data.img));
            }
            appendItems(model.data.list);

            refreshDelayed();
            if (getDataCount() >= model.data.total) {
                model.data.list.get(model.data.list.size() - 1).has_line = false;
                addItem(new EndItem());
                finishWithNoMoreData();
            }
            notifyAdapter();
            // The share button appears only when share_is_able is "1". Its listener captures this
            // reply, so the dialog shows this reply's share data.
            if (model.data.share == null || model.data.share.share_is_able == null || !"1".equals(model
                    .data.share.share_is_able))
                return;

            topBarRightImage.setVisibility(View.VISIBLE);
            topBarRightImage.setImageResource(R.drawable.navbar_btn_share_black);
            topBarRightImage.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    showShareDialog(model.data.share);
                }
            });
        } else {
            final HotelRecordListBean baseBean2 = (HotelRecordListBean) baseBean;
            if (baseBean2.data.total == 0) {
                this.stateLayout.showEmpty(R.string.no_null, R
                        .drawable.ico_nodata, R.string.no_data);
                this.refreshDelayed();
            } else {
                for (HotelRecordListItem item : baseBean2.data.list) {
                    // leave_time is in seconds and becomes an absolute deadline in milliseconds.
                    // Example: leave_time 90 gives now + 90000.
                    item.exp_time = System.currentTimeMillis() + item.leave_time * 1000L;
                }
                if ("1".equals(hasImg)) {
                    addItem(new HotelEventTopImageItem(baseBean2.data.img));
                }
                appendItems(baseBean2.data.list);
                refreshDelayed();
                if (getDataCount() >= baseBean2.data.total) {
                    baseBean2.data.list.get(baseBean2.data.list.size() - 1).has_line = false;
                    addItem(new EndItem());
                    this.finishWithNoMoreData();
                }
                this.notifyAdapter();
                if (baseBean2.data.share == null || baseBean2.data.share.share_is_able == null || !"1".equals(baseBean2.data.share
                        .share_is_able)) {
                    return;
                }
                this.topBarRightImage.setVisibility(View.VISIBLE);
                this.topBarRightImage.setImageResource(R.drawable.navbar_btn_share_black);
                this.topBarRightImage.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        showShareDialog(baseBean2.data.share);
                    }
                });
            }
        }
    }

    @Override
    public void onRequestSuccess(String requestTag, int code, String errorStr, BaseHaloBean baseBean) {
        super.onRequestSuccess(requestTag, code, errorStr, baseBean);
        switch (requestTag) {
            case HOTEL_LIST_REQUEST_TAG:
                if ("1".equals(baseBean.iRet)) {
                    // The list is cleared before every successful render, so each reply replaces
                    // the rows rather than adding to them. A failed iRet toasts the server's info
                    // text and leaves the content state shown.
                    resetData();
                    renderResult(baseBean);
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), baseBean.info);
                    showContentState();
                }
                return;
        }
    }

    @Override
    public void onRequestFailed(String requestTag, int code, String errorStr, BaseHaloBean baseBean) {
        switch (requestTag) {
            case HOTEL_LIST_REQUEST_TAG:
                // With rows already on screen, the error is shown beside them. With none, the case
                // falls through to default and the base class handles the failure.
                if (getDataCount() > 0) {
                    autoRefresh(false);
                    showError(code, errorStr);
                    break;
                }
            default:
                super.onRequestFailed(requestTag, code, errorStr, baseBean);
                return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Countdowns pause while the screen is hidden, then resume in onResume.
        if (pageLifecycle != null) {
            pageLifecycle.pause();
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (pageLifecycle != null)
            pageLifecycle.resume();
        // The title is set again from tagName on every resume.
        topBarCenterTitle.setText(tagName);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after release so that the later lifecycle null checks skip the
        // released manager.
        if (pageLifecycle != null) {
            pageLifecycle.release();
            pageLifecycle = null;
        }
    }
}
