/*
 * A city picker showing the shop cities in a three-column grid, with a text view for the device's
 * located city above it. loadData2 shows the loading state, starts location and requests the city
 * list. A successful lookup leads to an open-status request whose reply sets the located city's
 * text and whether it can be tapped. Tapping a grid city or an open located city saves its name
 * and region code in AddressStore, sets the chat region code, posts CityChangeEvent and closes the
 * screen.
 */
package com.peltebex.halorenrenyan.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.eventbus.CityChangeEvent;
import com.peltebex.halorenrenyan.homepage.bean.CityBean;
import com.peltebex.halorenrenyan.homepage.bean.CityOpenBean;
import com.peltebex.halorenrenyan.homepage.binder.CityBinder;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.manager.AmapLocationHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import library.base.bean.BaseHaloBean;
import library.http.ChatLoginHelper;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.common.MessageToaster;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

public class CitySelectActivity extends HaloBaseHttpAppActivity {
    private static final String REQUEST_CITY_DATA_TAG = "REQUEST_CITY_DATA";
    private static final String CD_CITY_ISOPEN_DATA_TAG = "CD_CITY_ISOPEN";
    private MultiTypeAdapter adapter;
    private Items items;
    private CityBean cityData;
    private TextView currentCityView;
    private ImageView backButton;
    /**
     * Set to false when a location attempt starts. It becomes true after a failed lookup, after
     * any open-status reply and after a failed open-status request. Taps on the location row are
     * ignored while it is false.
     */
    private boolean canRelocate = false;
    private LinearLayout locationLayout;
    private CityOpenBean cityOpenData;

    private void requestLocation() {
        canRelocate = false;
        AmapLocationHelper.getInstance().startLocation(new AmapLocationHelper.LocationCallback() {
            @Override
            public void onLocationSuccess() {
                // Reads the adCode entry from AddressStore and asks whether that city is open.
                String adcode = AddressStore.get("adCode");
                requestCityOpenStatus(adcode);
            }

            @Override
            public void onLocationFailed() {
                canRelocate = true;
                MessageToaster.show(getContext(), "定位失败");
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
        // The result is parsed as CityBean and returned to this activity under
        // REQUEST_CITY_DATA_TAG.
        HaloRequestManager.getInstance(getActivity()).send(2001, 4001, 3002, 5002, REQUEST_CITY_DATA_TAG, entity, ApiConfig.hotelShopCityUrl, CityBean.class, this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city_select);
    }

    @Override
    public void onRequestSuccess(String action, int id, String totalTag, BaseHaloBean baseBean) {
        super.onRequestSuccess(action, id, totalTag, baseBean);
        // A list reply with iRet "1" appends its cities to the shared items list. Other iRet
        // values fall through to the toast of baseBean.info.
        if (REQUEST_CITY_DATA_TAG.equals(action)) {
            if ("1".equals(baseBean.iRet)) {
                cityData = (CityBean) baseBean;
                showContentState();
                items.addAll(cityData.data.list);
                adapter.notifyDataSetChanged();
                return;
            }
        } else {
            if (!CD_CITY_ISOPEN_DATA_TAG.equals(action)) {
                return;
            }
            if ("1".equals(baseBean.iRet)) {
                cityOpenData = (CityOpenBean) baseBean;
                showLocatedCity();
                return;
            }
            // A non-"1" open-status reply still allows relocation before the toast.
            canRelocate = true;
        }
        MessageToaster.show(getContext(), baseBean.info);
    }

    /**
     * If is_open is 1, the city is shown and the view is enabled. Otherwise the not-opened marker
     * is appended and the view is disabled, so Android does not deliver its clicks.
     */
    private void showLocatedCity() {
        if (cityOpenData == null) return;
        if (cityOpenData.data.is_open == 1) {
            currentCityView.setText(cityOpenData.data.city);
            currentCityView.setEnabled(true);
        } else {
            currentCityView.setText(cityOpenData.data.city + "(未开通)");
            currentCityView.setEnabled(false);
        }
        canRelocate = true;
    }

    private void requestCityOpenStatus(String adCode) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("city_id", adCode)
                .build();
        HaloRequestManager.getInstance(getActivity()).send(2001, 4001, 3002, 5002, CD_CITY_ISOPEN_DATA_TAG, entity, ApiConfig.hotelRegionOpenUrl, CityOpenBean.class, this);

    }

    @Override
    public void onRequestFailed(String action, int id, String totalTag, BaseHaloBean baseBean) {
        super.onRequestFailed(action, id, totalTag, baseBean);
        if (CD_CITY_ISOPEN_DATA_TAG.equals(action)) {
            canRelocate = true;
        }
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Taps while a request is in flight are ignored, so only one lookup runs at a
                // time.
                if (!canRelocate) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                currentCityView.setText("定位中");
                requestLocation();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        currentCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Does nothing until an open-status reply has arrived.
                if (cityOpenData != null && cityOpenData.data != null) {
                    ChatLoginHelper.setRegionCode(getContext(), cityOpenData.data.region_code);
                    AddressStore.put("halo_name", cityOpenData.data.city);
                    AddressStore.put("hladcode", cityOpenData.data.region_code);
                    EventBus.getDefault().post(new CityChangeEvent());
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        currentCityView = (TextView) findViewById(R.id.tv_cur_city);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        backButton = (ImageView) findViewById(R.id.iv_back);
        initCityList();
    }

    @Override
    public void loadData2() {
        super.loadData2();
        showLoadingState();
        requestLocation();
        requestCityData();
    }

    private void initCityList() {
        RecyclerView cityRecycler = (RecyclerView) findViewById(R.id.city_recycler);
        // Three cities per grid row.
        int spanCount = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        cityRecycler.setLayoutManager(gridLayoutManager);
        adapter = new MultiTypeAdapter();
        CityBinder cityBinder = new CityBinder();
        cityBinder.setListener(new CityBinder.CityClickListener() {
            @Override
            public void onCityClick(CityBean.CityItemBean item) {
                ChatLoginHelper.setRegionCode(getContext(), item.region_code);
                AddressStore.put("halo_name", item.city);
                AddressStore.put("hladcode", item.region_code);
                EventBus.getDefault().post(new CityChangeEvent());
                finish();
            }
        });
        adapter.register(CityBean.CityItemBean.class, cityBinder);
        // The same Items instance is kept in the field, so later additions only need
        // notifyDataSetChanged.
        items = new Items();
        adapter.setItems(items);
        cityRecycler.setAdapter(adapter);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CitySelectActivity.class);
        // Starts the activity with the caller's context and no transition override.
        context.startActivity(intent);
    }
}
