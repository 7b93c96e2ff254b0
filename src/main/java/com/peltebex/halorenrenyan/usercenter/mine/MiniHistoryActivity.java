/*
 * Shows the user's browsing history as a paged, pull-to-refresh list of hotels grouped under date
 * headers, and lets the user clear all of it. loadData2, onRefreshData and onLoadMoreData send
 * list requests, and every reply comes back through onRequestResult, which routes it by tag,
 * resets or advances pageIndex and hands it to showHistory to add rows. historyBean holds the
 * latest successful list reply and is shared by showHistory and the clear button wired in
 * onDataReady. A confirmed clear sends its own request, and on success the list is reloaded from
 * the first page. The lifecycle overrides at the end wrap each super call with the monitoring
 * agent's calls.
 */
package com.peltebex.halorenrenyan.usercenter.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.homepage.bean.HistoryClearBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.binder.HotelListBinder;
import com.peltebex.halorenrenyan.usercenter.mine.binder.HistoryDateBinder;
import com.peltebex.halorenrenyan.usercenter.mine.binder.HistoryNoneBinder;
import com.peltebex.halorenrenyan.usercenter.mine.bean.HistoryBean;
import com.peltebex.halorenrenyan.usercenter.mine.bean.HistoryData;
import com.peltebex.halorenrenyan.usercenter.mine.bean.HistoryDataNoneBean;
import com.peltebex.halorenrenyan.usercenter.mine.bean.HistoryDateBean;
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
import library.util.common.ListUtils;
import library.util.common.MessageToaster;

import me.drakeet.multitype.MultiTypeAdapter;

@NBSInstrumented
public class MiniHistoryActivity extends HaloBaseRecyclerActivity {

    /**
     * The tag given to send comes back as the url argument of onRequestResult, which is how
     * replies are matched to requests.
     */
    private static final String hotelRequestTag = "REQUEST_HOTEL_DATA";
    private static final String clearRequestTag = "REQUEST_CLEAR_HISTORY";
    /**
     * Null until the first successful list reply, then replaced by each later one, so it only ever
     * holds the latest page.
     */
    private HistoryBean historyBean;

    private void requestHotelData(boolean isRefresh) {
        // The literal "0" marks a refresh; onRequestResult reads it back from the request params to
        // decide whether to reset, so both places must agree.
        HLRequestParamsEntity params = new HLRequestParamsEntity().add("page", isRefresh ? "0" : String.valueOf(pageIndex + 1))
                .add("per_page", String.valueOf(pageSize))
                .build();
        // Only the third code differs between refresh and load-more; this activity is passed as
        // the listener that receives the reply.
        HaloRequestManager.getInstance(getActivity()).send(2001, 4001, isRefresh ? 3001 : 3002,
                5002, hotelRequestTag, params, ApiConfig.hotelUserViewUrl, HistoryBean.class, this);
    }

    private void requestClearHistory() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        // Uses the same URL as the list request. Only the first code and the tag differ, so
        // onRequestResult tells the two apart by tag alone.
        HaloRequestManager.getInstance(getActivity()).send(2005, 4001, 3002,
                5002, clearRequestTag, params, ApiConfig.hotelUserViewUrl, HistoryClearBean.class, this);
    }


    private void showHistory() {
        // Nothing is drawn until a reply with data has been stored.
        if (historyBean == null || historyBean.data == null) return;
        HistoryData data = historyBean.data;
        // An empty first page shows the empty view and returns before any header, item or EndItem
        // is added. An empty later page only ends the list.
        if (ListUtils.isEmpty(historyBean.data.list) && getDataCount() == 0) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.mine_img_browsing_history, R.string.no_data_mine_browsing_history);
            return;
        }
        showContentState();
        // The right title colour is set only once there is content to clear.
        topBarRightTitle.setTextColor(Color.parseColor("#323038"));
        int hotelCount = 0;
        for (int i = 0; i < data.list.size(); i++) {
            HistoryData.ListBean listBean = data.list.get(i);
            // Each date group adds its header row before its hotels, so a date with no hotels
            // still shows a header.
            addItem(new HistoryDateBean(listBean.date), false);
            if (!ListUtils.isEmpty(listBean.item)) {
                // Marks the group's last hotel with has_line false; the other hotels keep the
                // value the reply gave them.
                listBean.item.get(listBean.item.size() - 1).has_line = false;
                appendItems(listBean.item);
                // Only hotels are counted, not date headers. If pageSize were 20 and a page held
                // 5, 4 and 3 hotels under three dates, hotelCount is 12, below 20, so the list
                // ends.
                hotelCount += listBean.item.size();
            }
        }
        refreshDelayed();
        // The reply carries no total, so a page with fewer hotels than pageSize is the last one.
        // EndItem goes after all groups so it renders as the last row.
        if (hotelCount < pageSize) {
            addItem(new EndItem());
            finishWithNoMoreData();
        }
        // Rows are added first and the adapter is notified once at the end.
        notifyAdapter();
    }


    @Override
    public void onRefreshData() {
        // Pull-to-refresh always reloads from the first page.
        requestHotelData(true);
    }

    @Override
    public void onLoadMoreData() {
        // Asks for page pageIndex + 1; pageIndex itself only moves when the reply arrives.
        requestHotelData(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only the layout is set here; titles and requests come later in loadData and loadData2.
        setContentView(R.layout.activity_mine_history_view);
    }

    @Override
    public void onRequestResult(String url, int id, String message, BaseHaloBean response) {
        // The base class handles the reply before the tag is checked.
        super.onRequestResult(url, id, message, response);
        if (hotelRequestTag.equals(url)) {
            if ("1".equals(response.iRet)) {
                historyBean = (HistoryBean) response;
                // page "0" is only sent on refresh
                if (historyBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                    // After a refresh pageIndex is 1, so the next load-more asks for page 2 and
                    // its reply raises pageIndex to 2.
                    pageIndex = 1;
                    // resetData runs before showHistory, so the refreshed page is added after the
                    // reset.
                    resetData();
                } else {
                    pageIndex++;
                }
                showHistory();
            } else {
                // On a failed list reply pageIndex and the shown rows stay as they were.
                MessageToaster.show(getContext(), response.info);
            }
        } else if (clearRequestTag.equals(url)) {
            if ("1".equals(response.iRet)) {
                MessageToaster.show(getContext(), response.info);
                // A successful clear is followed by a refresh, which sends page "0" and goes
                // through the reset path.
                requestHotelData(true);
            } else {
                MessageToaster.show(getContext(), response.info);
            }
        }
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Each model class put into this list needs a binder registered here for the adapter to
        // show it.
        adapter.register(HistoryDateBean.class, new HistoryDateBinder());
        adapter.register(HotelListItem.class, new HotelListBinder());
        adapter.register(HistoryDataNoneBean.class, new HistoryNoneBinder());
        adapter.register(EndItem.class, new EndItemBinder());
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // The listener is set after super.onDataReady; the dialog it opens is what leads to
        // requestClearHistory.
        topBarRightTitle.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Only the latest page reply is checked, so if that page came back empty the tap
                // does nothing even when earlier pages are still shown.
                if (historyBean == null || historyBean.data == null
                        || ListUtils.getSize(historyBean.data.list) == 0)
                    return;
                new MaterialDialog.Builder(MiniHistoryActivity.this)
                        .content("确定要清空全部浏览记录吗?")
                        .positiveText("立即清空")
                        .negativeText("取消")
                        .positiveColorRes(R.color.app_theme_main_color)
                        .negativeColorRes(R.color.app_theme_main_color)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The clear request is sent before the dialog is dismissed. Its
                                // result arrives through onRequestResult.
                                requestClearHistory();
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Cancelling only closes the dialog; no request is sent.
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        topBarCenterTitle.setText("我的足迹");
        // The content description is set to the class name.
        topBarCenterTitle.setContentDescription("MiniHistoryActivity");
        // The right title text is set here, but its click handling is added in onDataReady.
        topBarRightTitle.setText("清空");
    }

    @Override
    public void loadData2() {
        super.loadData2();
        // The empty state stays until the first reply replaces it.
        showEmptyState();
        // The first load goes through the load-more path, so it asks for the base class's initial
        // pageIndex plus one.
        requestHotelData(false);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MiniHistoryActivity.class);
        ActivityLauncher.start(activity, intent, true);
    }
    /**
     * Declared for the monitoring agent; nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;
			@Override
		    protected void onCreate(Bundle bundle) {
		    	// Tracing starts before super.onCreate so that creation falls inside the trace.
		    	NBSTraceEngine.startTracing(this.getClass().getName());
		        super.onCreate(bundle);
		    	NBSAppInstrumentation.activityCreateEndIns();
		    }

		    @Override
		    public boolean onKeyDown(int i, KeyEvent keyEvent){
		        // Records the key code, then lets the base class handle the key as usual.
		        NBSActionInstrumentation.onKeyDownAction(i,this.getClass().getName());
		        return super.onKeyDown(i,keyEvent);
		    }

		    @Override
		    protected void onRestart() {
		        // Each lifecycle override below puts agent begin and end calls around the matching
		        // super call.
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
		        // Start and stop are reported to the agent's application state monitor, before
		        // each super call.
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
