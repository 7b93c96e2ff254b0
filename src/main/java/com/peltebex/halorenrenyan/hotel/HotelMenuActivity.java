/*
 * Fetches a hotel's menu from the server and hands it to a MenuDayFragment that opens on a chosen
 * day. start puts the hotel id and day index into the intent, and loadData copies them into
 * fields. loadData2 shows a loading state and fires the request. onRequestSuccess, matched by
 * REQUEST_TAG, either adds the fragment or shows the server's message, and both branches call
 * showContentState, so a reply of either kind ends the loading state.
 */
package com.peltebex.halorenrenyan.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.hall.menu.MenuDayFragment;
import com.peltebex.halorenrenyan.hotel.bean.HotelMenuV2Bean;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;

@NBSInstrumented
public class HotelMenuActivity extends HaloBaseHttpAppActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * Tags this request so onRequestSuccess can tell its reply apart from others delivered to the
     * same callback.
     */
    private static final String REQUEST_TAG = "REQUEST_HOTEL_MENU";
    private String hotelId;
    private int position;

    private void requestHotelMenu() {
        // The URL path is built from the segments id, the hotel id and menu, in that order.
        // hotelId is filled in loadData, so this must run after it.
        HLRequestParamsEntity p = new HLRequestParamsEntity()
                .addUrlPart("id", hotelId)
                .addUrlPart("menu")
                .build();
        // The reply is parsed as HotelMenuV2Bean and delivered back to this activity under
        // REQUEST_TAG.
        HaloRequestManager.getInstance(this)
                .send(2001, 4002, 3002, 5002, REQUEST_TAG, p, ApiConfig.HOTEL_MENU_URL, HotelMenuV2Bean.class, this);
    }

    public static void start(Context context, String id, int theNeedDisplayDayIndex) {
        Intent intent = new Intent(context, HotelMenuActivity.class);
        intent.putExtra("id", id);
        // theNeedDisplayDayIndex is stored under the key position and later chooses which day the
        // menu fragment opens on.
        intent.putExtra("position", theNeedDisplayDayIndex);
        ActivityLauncher.startActivity(context, intent, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hotel_menu);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String statusMessage, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, statusMessage, baseHaloBean);
        switch (methodName) {
            case REQUEST_TAG:
                // An iRet of "1" is treated as success; any other value shows the server's info
                // text as a toast instead of a menu.
                if ("1".equals(baseHaloBean.iRet)) {
                    showContentState();
                    // The cast holds because the request named HotelMenuV2Bean as its response
                    // class. The reply's data and the requested day index go to the fragment
                    // together.
                    MenuDayFragment f1 = MenuDayFragment.newInstance(((HotelMenuV2Bean) baseHaloBean).data, position);
                    // commitAllowingStateLoss lets the add go through even if the reply arrives
                    // after the activity has saved its state, where a plain commit would throw
                    // IllegalStateException. In that case the fragment add may be missing after a
                    // restore.
                    getSupportFragmentManager().beginTransaction().add(R.id.frame, f1).commitAllowingStateLoss();
                } else {
                    showContentState();
                    ToastUtil.show(PelteBexApplication.getInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        hotelId = getIntent().getStringExtra("id");
        // A missing position extra defaults to index 0.
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void loadData2() {
        super.loadData2();
        // The loading state is shown before the request so it covers the wait until
        // onRequestSuccess switches to content.
        showLoadingState();
        requestHotelMenu();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i, getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
