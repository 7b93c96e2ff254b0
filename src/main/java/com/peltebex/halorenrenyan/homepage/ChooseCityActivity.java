/*
 * A city picker screen backed by a multi-type list: a top row showing the device's located city,
 * the shop cities returned by the server and an optional tip row. loadData2 starts the city-list
 * request and a location lookup. A successful lookup triggers an open-status request for the
 * located adcode. Both responses return through onRequestSuccess, told apart by their action tag.
 * Picking an open city writes its name, region code, shop id and a checked flag to AddressStore,
 * posts CityChangeEvent and closes the screen. Leaving by back is refused until a region code is
 * saved.
 */
package com.peltebex.halorenrenyan.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.eventbus.CityChangeEvent;
import com.peltebex.halorenrenyan.homepage.bean.ChooseCityBean;
import com.peltebex.halorenrenyan.homepage.bean.ChooseCityEndDelegate;
import com.peltebex.halorenrenyan.homepage.bean.ChooseCityEndItem;
import com.peltebex.halorenrenyan.homepage.bean.ChooseCityItem;
import com.peltebex.halorenrenyan.homepage.bean.ChooseCityTopDelegate;
import com.peltebex.halorenrenyan.homepage.bean.CityOpenBean;
import com.peltebex.halorenrenyan.homepage.bean.CurrentCityBean;
import com.peltebex.halorenrenyan.homepage.binder.ChooseCityBinder;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.manager.AmapLocationHelper;
import com.common.log.Logger;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import library.base.bean.BaseHaloBean;
import library.http.ChatLoginHelper;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.common.MessageToaster;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class ChooseCityActivity extends HaloBaseRecyclerActivity {
    /**
     * Action tags that route the two responses in onRequestSuccess and onRequestFailed.
     */
    private static final String REQUEST_CITY_DATA_TAG = "REQUEST_CITY_DATA";
    private static final String CD_CITY_ISOPEN_DATA_TAG = "CD_CITY_ISOPEN";
    public NBSTraceUnit traceUnit;
    private ChooseCityBean bean;
    /**
     * Set to false at the start of each location attempt. It becomes true after a failed lookup,
     * after any open-status response and after a failed open-status request. onLocationClick only
     * restarts location while it is true.
     */
    private boolean isLocateFailed = false;
    private CityOpenBean cityOpenBean;
    private CurrentCityBean currentCityBean;
    /**
     * Only true after the server reports the located city as open; onCityClick ignores taps until
     * then.
     */
    private boolean isCityOpen = false;

    @Override
    public void loadData2() {//请求城市
        super.loadData2();
        requestCityData();
        requestLocation();
        // Placeholder row showing the locating text until the lookup resolves; the list response
        // inserts it as the first row.
        currentCityBean = new CurrentCityBean();
        currentCityBean.cityName = "定位中";
    }

    private void requestLocation() {
        isLocateFailed = false;
        AmapLocationHelper.getInstance().startLocation(new AmapLocationHelper.LocationCallback() {
            @Override
            public void onLocationSuccess() {
                Logger.e("location", "location:定位成功");
                String adcode = AddressStore.get("adCode");
                // Success reads the adCode entry from AddressStore and asks the server whether
                // that city is open.
                requestCityOpenStatus(adcode);
            }

            @Override
            public void onLocationFailed() {
                Logger.e("location", "location:定位失败");
                isLocateFailed = true;
                currentCityBean.cityName = "定位失败";
                MessageToaster.show(getContext(), "定位失败");
                // Refreshes the list so the top row shows the failure text.
                notifyAdapter();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AmapLocationHelper.getInstance().release();
    }

    private void requestCityData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // The response is parsed as ChooseCityBean and delivered to this activity's callbacks
        // under REQUEST_CITY_DATA_TAG.
        HaloRequestManager.getInstance(getActivity()).send(2001, 4002, 3002, 5002, REQUEST_CITY_DATA_TAG, entity, ApiConfig.hotelShopCityUrl, ChooseCityBean.class, this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_city);
    }

    @Override
    public void onRequestSuccess(String action, int id, String totalTag, BaseHaloBean baseBean) {
        super.onRequestSuccess(action, id, totalTag, baseBean);
        // For the list tag, only iRet "1" rebuilds the rows. Any other iRet falls through to the
        // toast of baseBean.info at the end.
        if (REQUEST_CITY_DATA_TAG.equals(action)) {
            if ("1".equals(baseBean.iRet)) {
                bean = (ChooseCityBean) baseBean;
                showContentState();
                // Clears the existing rows first so the top row and the cities are not added
                // twice.
                resetData();
                addItem(currentCityBean);
                appendItems(bean.data.shop);
                if (!TextUtils.isEmpty(bean.data.tips)) {
                    ChooseCityEndItem chooseCityEndItem = new ChooseCityEndItem(bean.data.tips);
                    addItem(chooseCityEndItem);
                }
                if (!TextUtils.isEmpty(AddressStore.get("has_checked"))) {//根据选择的城市高亮
                    // Highlights the saved city only after the user has picked one at least once.
                    requestSavedOrLocatedAdcode();
                }
                notifyAdapter();
                return;
            }
        } else {
            // Responses with any other tag are ignored.
            if (!CD_CITY_ISOPEN_DATA_TAG.equals(action)) {
                return;
            }
            if ("1".equals(baseBean.iRet)) {
                cityOpenBean = (CityOpenBean) baseBean;
                judgeIsOpen();
                return;
            }
            // A non-"1" open-status reply still allows relocation, then falls through to the
            // toast.
            isLocateFailed = true;
        }
        MessageToaster.show(getContext(), baseBean.info);
    }

    /**
     * If is_open is 1, the plain city name is shown and the row becomes selectable. Any other
     * value appends the not-opened marker and keeps taps ignored. Either way, relocation is
     * allowed afterwards.
     */
    private void judgeIsOpen() {
        if (cityOpenBean == null) return;
        if (cityOpenBean.data.is_open == 1) {
            if (currentCityBean != null) {
                currentCityBean.cityName = cityOpenBean.data.city;
                isCityOpen = true;
                notifyAdapter();
            }
        } else {
            if (currentCityBean != null) {
                currentCityBean.cityName = cityOpenBean.data.city + "(未开通)";
                isCityOpen = false;
                notifyAdapter();
            }
        }
        isLocateFailed = true;
    }

    /**
     * Marks each shop item selected exactly when its region_code equals the saved hladcode. If no
     * code is saved, equals(null) is false for every item. It only changes flags, so callers must
     * call notifyAdapter afterwards.
     */
    private void requestSavedOrLocatedAdcode() {
        if (bean == null) {
            return;
        }
        String savedRegionCode = AddressStore.get("hladcode");
        for (ChooseCityItem item : bean.data.shop) {
            item.is_selected = item.region_code.equals(savedRegionCode);
        }
    }

    private void requestCityOpenStatus(String adCode) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("city_id", adCode)
                .build();
        // Sends the open-status query for the adcode; the result arrives under
        // CD_CITY_ISOPEN_DATA_TAG.
        HaloRequestManager.getInstance(getActivity()).send(2001, 4002, 3002, 5002, CD_CITY_ISOPEN_DATA_TAG, entity, ApiConfig.hotelRegionOpenUrl, CityOpenBean.class, this);

    }

    @Override
    public void onRequestFailed(String action, int id, String totalTag, BaseHaloBean baseBean) {
        super.onRequestFailed(action, id, totalTag, baseBean);
        if (CD_CITY_ISOPEN_DATA_TAG.equals(action)) {
            // A failed open-status request re-enables the retry, so the user is not stuck.
            isLocateFailed = true;
        }
    }

    @Override
    public void onLoadMoreData() {

    }

    @Override
    public void onRefreshData() {

    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        // The list is loaded once, so pull-to-refresh and load-more are turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        topBarCenterTitle.setText("城市选择");
        topBarBack.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The back arrow applies the same saved-store check as the hardware back key.
                if (validateShopSelected()) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (validateShopSelected()) {
            super.onBackPressed();
        }
    }

    public boolean validateShopSelected() {
        // Returns false and shows a toast while no region code is saved, which keeps the user on
        // this screen until a city is chosen.
        if (TextUtils.isEmpty(AddressStore.get("hladcode"))) {
            ToastUtil.show(PelteBexApplication.getInstance(), "请选择门店");
            return false;
        }
        return true;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(CurrentCityBean.class, new ChooseCityTopDelegate().setEndDelegate(new ChooseCityTopDelegate.CityTopListener() {
            @Override
            public void onCityClick() {
                // Cities that are not open, or not yet confirmed open, cannot be picked from the
                // top row.
                if (!isCityOpen) {
                    return;
                }
                if (cityOpenBean != null && cityOpenBean.data != null) {
                    ChatLoginHelper.setRegionCode(getContext(), cityOpenBean.data.region_code);
                    AddressStore.put("halo_name", cityOpenBean.data.city);
                    AddressStore.put("hladcode", cityOpenBean.data.region_code);
                    AddressStore.put("shop_id", cityOpenBean.data.shop_id);
                    AddressStore.put("has_checked", "1");
                    // Updates the highlight and notifies listeners before finishing, so other
                    // screens reload for the new region.
                    requestSavedOrLocatedAdcode();
                    notifyAdapter();
                    EventBus.getDefault().post(new CityChangeEvent());
                    finish();
                }
            }

            @Override
            public void onLocationClick() {
                // Retries only when no location or open-status request is in flight.
                if (!isLocateFailed) {
                    return;
                }
                if (currentCityBean != null) {
                    currentCityBean.cityName = "定位中";
                    notifyAdapter();
                }
                requestLocation();
            }
        }));
        adapter.register(ChooseCityItem.class, new ChooseCityBinder().setListener(new ChooseCityBinder.CityChooseListener() {
            @Override
            public void onCityChosen(ChooseCityItem item) {
                String formerCity = AddressStore.get("hladcode");
                // Choosing the city that is already saved skips the store writes and the event;
                // the screen closes either way.
                if (!item.region_code.equals(formerCity)) {
                    ChatLoginHelper.setRegionCode(getContext(), item.region_code);
                    AddressStore.put("halo_name", item.city);
                    AddressStore.put("hladcode", item.region_code);
                    AddressStore.put("shop_id", item.shop_id);
                    AddressStore.put("has_checked", "1");
                    requestSavedOrLocatedAdcode();
                    notifyAdapter();
                    EventBus.getDefault().post(new CityChangeEvent());
                }
                finish();
            }
        }));
        adapter.register(ChooseCityEndItem.class, new ChooseCityEndDelegate());
    }

    /**
     * Opens through ActivityLauncher; what its false argument controls is decided there.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChooseCityActivity.class);
        ActivityLauncher.startActivity(context, intent, false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The NBS calls around each lifecycle method only report tracing events and then defer to
        // the superclass.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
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
