/*
 * Loads the user's coupons with a single request and shows them as one list with no paging.
 * loadData turns off pull-to-refresh and load-more, which is why onRefreshData and onLoadMoreData
 * are left empty. loadData2 shows the empty state and sends the request. A successful reply with
 * iRet "1" is stored in couponBean and drawn by showCoupons, and other replies and failures are
 * shown as a toast. The lifecycle overrides at the end wrap each super call with the monitoring
 * agent's calls.
 */
package com.peltebex.halorenrenyan.usercenter.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineCouponBean;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineCouponItem;
import com.peltebex.halorenrenyan.usercenter.mine.binder.CouponBinder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.common.MessageToaster;

import me.drakeet.multitype.MultiTypeAdapter;

@NBSInstrumented
public class MyCouponListActivity extends HaloBaseRecyclerActivity {

    /**
     * The tag comes back as the url argument of onRequestSuccess and is the only case its switch
     * handles.
     */
    private static final String cardInfoRequestTag = "REQUEST_CARD_INFO";
    /**
     * Set from the latest successful reply and read only by showCoupons.
     */
    private MineCouponBean couponBean;

    private void requestCouponCard() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        // Sends the same codes as the history screen's load-more request, with an empty parameter
        // set and no page number.
        HaloRequestManager.getInstance(getActivity()).send(2001, 4001, 3002,
                5002, cardInfoRequestTag, params, ApiConfig.hotelUserCouponUrl, MineCouponBean.class, this);
    }


    private void showCoupons() {
        // Without a stored reply or its data nothing is drawn, and the empty state from loadData2
        // stays.
        if (couponBean == null || couponBean.data == null) return;
        // Runs before the empty check; an empty list then replaces the content with the empty view.
        showContentState();
        if (couponBean.data.list.size() == 0) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.mine_img_coupon, R.string.no_coupon_data);
            // refreshDelayed is called only on this empty path; the list path ends with
            // notifyAdapter.
            refreshDelayed();
            return;
        }
        // All coupons of the reply are added in one step, with no end row, since no further page
        // is ever requested.
        appendItems(couponBean.data.list);
        notifyAdapter();
    }


    /**
     * Left empty because refresh is disabled in loadData.
     */
    @Override
    public void onRefreshData() {
    }

    /**
     * Left empty because load-more is disabled in loadData.
     */
    @Override
    public void onLoadMoreData() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_coupon_list);
    }

    @Override
    public void onRequestSuccess(String url, int id, String message, BaseHaloBean response) {
        super.onRequestSuccess(url, id, message, response);
        // A switch on a String compares with equals, so any reply whose url is not the coupon tag
        // is ignored.
        switch (url) {
            case cardInfoRequestTag:
                if ("1".equals(response.iRet)) {
                    couponBean = (MineCouponBean) response;
                    showCoupons();
                } else {
                    // Failures with a response are shown through ToastUtil with the application
                    // instance. Errors go through MessageToaster in onRequestFailed.
                    ToastUtil.show(PelteBexApplication.getInstance(), response.info);
                }
                break;
        }
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Only coupon items are added to this list, so one binder is enough.
        adapter.register(MineCouponItem.class, new CouponBinder());
    }

    @Override
    public void onRequestFailed(String url, int id, String message, BaseHaloBean response) {
        super.onRequestFailed(url, id, message, response);
        // Every failure is shown with the response's info text, whatever its url.
        MessageToaster.show(getContext(), response.info);
    }

    @Override
    public void loadData() {
        super.loadData();
        topBarCenterTitle.setText("我的优惠券");
        // Both gestures are disabled, which leaves loadData2 as the only place a request is sent.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void loadData2() {
        super.loadData2();
        // The empty state shows until showCoupons replaces it.
        showEmptyState();
        requestCouponCard();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyCouponListActivity.class);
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
