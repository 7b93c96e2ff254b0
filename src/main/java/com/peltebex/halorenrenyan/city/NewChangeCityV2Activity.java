/*
 * Lets the user pick a city from a recycler list whose header sections (current location, recent
 * visits when a history exists, hot cities) sit above an alphabetical list of open cities, with a
 * side index bar and sticky section titles. initData starts location, fills the sections from
 * cache and then requests the open-city list; every server reply comes back through
 * onRequestSuccess, keyed by the request tag. Picking a city sends a shop request, and its success
 * stores the region in AddressStore, posts a CityChangeEvent and closes the screen. sectionGroups,
 * allItems and cityList are shared by the adapter, the decoration and the index bar, so they must
 * change together. Back navigation is held until a city code is stored.
 */
package com.peltebex.halorenrenyan.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLLinearLayoutManager;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.permission.PermissionSettingsHelper;
import com.peltebex.halorenrenyan.baserooter.permission.PermissionDeniedHandler;
import com.peltebex.halorenrenyan.city.adapter.CityGridAdapter;
import com.peltebex.halorenrenyan.city.adapter.CityListAdapter;
import com.peltebex.halorenrenyan.city.bean.AllCityBean;
import com.peltebex.halorenrenyan.city.bean.CityBean;
import com.peltebex.halorenrenyan.eventbus.CityChangeEvent;
import com.peltebex.halorenrenyan.manager.CacheManager;
import com.peltebex.halorenrenyan.manager.AmapLocationHelper;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.view.NestGridView;
import com.peltebex.app.util.ToastUtil;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.cityselectebean.RegionInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import library.util.ui.FastClickUtil;
import library.util.common.ListUtils;

import java.util.ArrayList;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.ChatLoginHelper;
import library.http.HaloHttpClient;
import com.common.log.Logger;

/**
 * 切换城市
 */
@NBSInstrumented
public class NewChangeCityV2Activity extends HaloBaseHttpAppActivity {
    /**
     * Fixed UI texts: hint, section titles and short index labels, plus the failed-location entry
     * name that the grid click handler compares against.
     */
    private static final String nearbyOpenHint = "请选取附近已开通的城市";
    private static final String currentLocationLabel = "当前定位";
    private static final String locationLabel = "定位";
    private static final String historyLabel = "历史访问城市";
    private static final String recentLabel = "最近";
    private static final String hotCityLabel = "热门城市";
    private static final String hotLabel = "热门";
    private static final String locationFailed = "定位失败";
    /**
     * Placeholder name shown while location runs; grid clicks compare against it to ignore taps on
     * this entry.
     */
    public static final String locating = "定位中";
    /**
     * Intent extra key under which startForResult stores the caller's code.
     */
    private static String requestCodeKey = "request_code";
    /**
     * Request tags, passed as the url argument and used by onRequestSuccess to tell the replies
     * apart.
     */
    private static final String REQUEST_ALL_OPEN_CITY = "request_all_open_city";
    private static final String REQUEST_CITY_INFO = "request_city_info";
    private static final String REQUEST_SHOP = "REQUEST_SHOP";
    private com.mcxtzhang.indexlib.suspension.SuspensionDecoration sideBarDecoration;
    private TextView sideBarHint;
    private String cityCode;
    private RecyclerView cityRecycler;
    private CityListAdapter cityAdapter;
    private HLLinearLayoutManager layoutManager;
    /**
     * Sections followed by every city, in the same order as the adapter rows; the sticky-title
     * decoration reads its titles from this list.
     */
    private List<com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean> allItems = new ArrayList<>();
    private IndexBar indexBar;
    /**
     * Backing list of CityListAdapter and the index bar, refilled in place by
     * refreshIndexedCities.
     */
    private List<RegionInfo> cityList = new ArrayList<>();
    /**
     * Header sections in display order: location at 0, then recent at 1 and hot at 2 when a
     * history exists, or hot at 1 when it doesn't; the list size (3 or 2) tells the later updates
     * where the hot section is.
     */
    private List<com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean> sectionGroups = new ArrayList<>();
    /**
     * Wraps cityAdapter so each entry in sectionGroups is drawn as a header row above the city
     * rows.
     */
    private com.mcxtzhang.commonadapter.rv.HeaderRecyclerAndFootWrapperAdapter headerAdapter;
    public NBSTraceUnit _nbs_trace;

    /**
     * Opens the screen with a slide-in animation and passes no extras.
     */
    public static void start2(Activity activity) {
        activity.startActivity(new Intent(activity, NewChangeCityV2Activity.class));
        activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    /**
     * Puts the given code under requestCodeKey, then opens the screen with the same animation as
     * start2.
     */
    public static void startForResult(Activity activity, int code) {
        Intent intent = new Intent(activity, NewChangeCityV2Activity.class);
        intent.putExtra(requestCodeKey, code);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_change_cityv2);
    }

    /**
     * setupListeners needs the cityAdapter that setupViews creates, so the two must run in this
     * order; the top-bar back button closes the screen only when checkCitySelected passes.
     */
    @Override
    public void initView() {
        super.initView();
        topBarCenterTitle.setText("城市选择");
        setupViews();
        setupListeners();

        topBarBack.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (checkCitySelected()) {
                    finish();
                }
            }
        });
    }

    /**
     * The adapter must exist before the decoration is built, because the decoration is told the
     * adapter's header count minus the section count. If the adapter reports three headers for
     * three sections, the decoration gets 0.
     */
    private void setupViews() {
        cityCode = AddressStore.get("hladcode");

        cityRecycler = (RecyclerView) findViewById(R.id.recycle_city_info);
        layoutManager = new HLLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        cityRecycler.setLayoutManager(layoutManager);
        cityRecycler.setHasFixedSize(true);

        setupCityAdapter();
        cityRecycler.setAdapter(headerAdapter);

        sideBarDecoration = new com.mcxtzhang.indexlib.suspension.SuspensionDecoration(this, allItems)
                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()))
                .setColorTitleBg(ContextCompat.getColor(this, R.color.app_default_bg_color))
                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()))
                .setColorTitleFont(getResources().getColor(R.color.a323038))
                .setHeaderViewCount(headerAdapter.getHeaderViewCount() - sectionGroups.size());
        cityRecycler.addItemDecoration(sideBarDecoration);

        sideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        indexBar = (IndexBar) findViewById(R.id.indexBar);
    }

    /**
     * Builds sectionGroups and the header adapter, deciding from the cached history whether there
     * are two or three sections.
     */
    private void setupCityAdapter() {
        sectionGroups.clear();
        allItems.clear();

        // 添加定位项
        List<RegionInfo> locationItems = new ArrayList<>();
        // The location section starts with one placeholder entry, which later location results
        // replace.
        locationItems.add(new RegionInfo(locating, null));
        sectionGroups.add(0, new com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean(locationItems, currentLocationLabel, locationLabel));

        // 添加最近访问
        List<RegionInfo> defaultCities = CacheManager.getInstance().getList(this, "latest_record", RegionInfo.class);
        if (defaultCities != null && defaultCities.size() > 0) {
            sectionGroups.add(1, new com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean(defaultCities, historyLabel, recentLabel));
            List<RegionInfo> hotCities = new ArrayList<>();
            // A single empty entry keeps the hot section's list non-empty, so its grid is shown
            // until updateHotCities swaps in real data.
            hotCities.add(new RegionInfo(null, null));
            sectionGroups.add(2, new com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean(hotCities, hotCityLabel, hotLabel));
        } else {
            List<RegionInfo> hotCities = new ArrayList<>();
            hotCities.add(new RegionInfo(null, null));
            sectionGroups.add(1, new com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean(hotCities, hotCityLabel, hotLabel));
        }
        // At this point allItems holds only the sections; the cities are appended by
        // refreshIndexedCities.
        allItems.addAll(sectionGroups);

        cityAdapter = new CityListAdapter(this, R.layout.item_select_city, cityList);
        // Header rows are bound by layout type: one location layout, and one grid layout shared by
        // the recent and hot sections.
        headerAdapter = new com.mcxtzhang.commonadapter.rv.HeaderRecyclerAndFootWrapperAdapter(cityAdapter) {
            @Override
            protected void onBindHeaderHolder(com.mcxtzhang.commonadapter.rv.ViewHolder holder, int section, int type, Object object) {
                switch (type) {
                    case R.layout.item_city_location_header:
                        LinearLayout llLocation = (LinearLayout) holder.getView(R.id.ll_location);
                        TextView tvCity = (TextView) holder.getView(R.id.tv_city);
                        TextView tvHasOpen = (TextView) holder.getView(R.id.tv_has_open);
                        List<RegionInfo> locations = ((com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean) object).getCityList();
                        // The location list always has exactly one entry here, because setup adds
                        // one and showLocationInfo clears the list before adding one.
                        RegionInfo locationInfo = locations.get(0);
                        tvCity.setText(locationInfo.name);
                        // An open city can be tapped to request it. A closed one shows the
                        // not-open label and loses its click listener, because the recycled view
                        // may still hold an old listener.
                        if (locationInfo.isOpen) {
                            tvHasOpen.setVisibility(View.GONE);
                            tvCity.setOnClickListener(new SafeClickListener() {
                                @Override
                                public void onSafeClick(View view) {
                                    requestShopCity(locationInfo.code);
                                }
                            });
                        } else {
                            tvHasOpen.setVisibility(View.VISIBLE);
                            tvCity.setOnClickListener(null);
                        }
                        // Tapping the location row starts location again, subject to the 1000 ms
                        // guard in locate.
                        llLocation.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View view) {
                                locate();
                            }
                        });
                        break;
                    case R.layout.item_city_grid_header:
                        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
                        com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean sectionInfo = (com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean) object;
                        tvTitle.setText(sectionInfo.getSuspensionTag());
                        if (!ListUtils.isEmpty(sectionInfo.getCityList())) {
                            NestGridView gridView = (NestGridView) holder.getView(R.id.grid_city);
                            LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                            // Only the last section gets the bottom gap. The margin is reset to 0
                            // in the other branch because header views are recycled.
                            if (section == sectionGroups.size() - 1) {
                                llParams.bottomMargin = (int) holder.getConvertView().getContext().getResources().getDimension(R.dimen.dp_20);
                            } else {
                                llParams.bottomMargin = 0;
                            }
                            gridView.setVisibility(View.VISIBLE);
                            gridView.setAdapter(new CityGridAdapter(NewChangeCityV2Activity.this, sectionInfo.getCityList()));
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Every return path in this handler calls onItemClickExit, so
                                    // each enter call is paired with one exit.
                                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                                    CityGridAdapter.GridViewHolder gridHolder = (CityGridAdapter.GridViewHolder) view.getTag();
                                    RegionInfo cityInfo = (RegionInfo) sectionInfo.getCityList().get(position);
                                    if (locating.equals(cityInfo.getName())) {
                                        // Do nothing when locating
                                        NBSActionInstrumentation.onItemClickExit();
                                        return;
                                    }
                                    // A failed-location entry retries location. An entry without a
                                    // code, such as the empty hot placeholder, only shows the hint
                                    // to choose an open nearby city.
                                    if (locationFailed.equals(cityInfo.name)) {
                                        locate();
                                    } else if (TextUtils.isEmpty(cityInfo.getCode()) && !locating.equals(cityInfo.getName())) {
                                        ToastUtil.show(NewChangeCityV2Activity.this, nearbyOpenHint);
                                    } else {
                                        // Taps closer together than 200 ms are dropped, so the
                                        // request is not sent twice.
                                        if (FastClickUtil.isFastClick(200)) {
                                            NBSActionInstrumentation.onItemClickExit();
                                            return;
                                        }
                                        if (cityInfo != null) {
                                            // The city is added to the visit history before the
                                            // shop request, so it is recorded even if the request
                                            // fails.
                                            CacheManager.getInstance().addRecord(NewChangeCityV2Activity.this, cityInfo);
                                            requestShopCity(cityInfo.code);
                                        }
                                    }
                                    NBSActionInstrumentation.onItemClickExit();
                                }
                            });
                        } else {
                            holder.getView(R.id.grid_city).setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };

        // Header positions match the sectionGroups indexes, so positions 0..2 or 0..1 line up with
        // the section lists.
        if (!ListUtils.isEmpty(defaultCities)) {
            headerAdapter.setHeaderView(0, R.layout.item_city_location_header, sectionGroups.get(0));
            headerAdapter.setHeaderView(1, R.layout.item_city_grid_header, sectionGroups.get(1));
            headerAdapter.setHeaderView(2, R.layout.item_city_grid_header, sectionGroups.get(2));
        } else {
            headerAdapter.setHeaderView(0, R.layout.item_city_location_header, sectionGroups.get(0));
            headerAdapter.setHeaderView(1, R.layout.item_city_grid_header, sectionGroups.get(1));
        }
    }

    /**
     * A tap on a list row records that city in the history and requests it. Long clicks return
     * false, so they are not consumed.
     */
    private void setupListeners() {
        cityAdapter.setOnItemClickListener(new com.mcxtzhang.commonadapter.rv.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
                return false;
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, Object item, int position) {
                if (cityList.get(position) != null) {
                    CacheManager.getInstance().addRecord(NewChangeCityV2Activity.this, cityList.get(position));
                    requestShopCity(cityList.get(position).code);
                }
            }
        });
    }

    /**
     * Order matters: location starts first, and the loading state shown next is cleared only when
     * the open-city reply reaches onRequestSuccess. loadLatestRecords always ends by calling
     * loadCityData, which sends that request.
     */
    @Override
    public void initData() {
        super.initData();
        locate();
        showLoadingState();
        loadLatestRecords();
    }

    /**
     * The reply arrives in onRequestSuccess under REQUEST_ALL_OPEN_CITY and is parsed as
     * AllCityBean.
     */
    private void requestAllOpenCity() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HaloHttpClient.getInstance(this).request(2001, 4002, 3002, 5002, REQUEST_ALL_OPEN_CITY, entity,
                ApiConfig.OPEN_CITY_LIST_URL, AllCityBean.class, this);
    }

    /**
     * Calls within 1000 ms of the last one are ignored. Otherwise the location section shows the
     * placeholder at once, the location permission group is requested, and on grant location
     * starts. On success the stored adCode is sent to requestCityInfo. On failure the failed entry
     * is shown.
     */
    private void locate() {
        if (FastClickUtil.isFastClick(1000)) {
            return;
        }
        showLocationInfo(new RegionInfo(locating, null));
        com.yanzhenjie.permission.AndPermission.with(this).runtime().permission(com.yanzhenjie.permission.runtime.Permission.Group.LOCATION)
                .rationale(new PermissionDeniedHandler())
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                Logger.d("permission", "location:授权定位权限");
                AmapLocationHelper.getInstance().startLocation(new AmapLocationHelper.LocationCallback() {
                    @Override
                    public void onLocationSuccess() {
                        Logger.d("location", "location:定位成功");
                        String adCode = AddressStore.get("adCode");
                        // An empty adCode sends no request, so the placeholder stays shown.
                        if (!TextUtils.isEmpty(adCode)) {
                            requestCityInfo(adCode);
                        }
                    }

                    @Override
                    public void onLocationFailed() {
                        Logger.d("location", "location:定位失败");
                        RegionInfo locatingInfo = new RegionInfo(locationFailed, null);
                        showLocationInfo(locatingInfo);
                    }
                });
            }
        }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                Logger.d("permission", "location:拒绝定位权限");
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(NewChangeCityV2Activity.this, permissions)) {
                    PermissionSettingsHelper.showAlwaysFailedDialog(NewChangeCityV2Activity.this, permissions);
                }
            }
        }).start();
    }

    /**
     * Cached hot and all-city lists are shown first, then a fresh list is requested; the reply
     * overwrites both lists and both caches.
     */
    private void loadCityData() {
        List<RegionInfo> hotCities = AllCityCache.getInstance().getList(this, "hot_city", RegionInfo.class);
        List<RegionInfo> allCities = AllCityCache.getInstance().getList(this, "all_city", RegionInfo.class);
        updateCityData(hotCities, allCities);
        requestAllOpenCity();
    }

    /**
     * With a history, the recent section's list is replaced, its header is rebound at position 1
     * and that range is refreshed before the city data loads.
     */
    private void loadLatestRecords() {
        List<RegionInfo> recentCities = CacheManager.getInstance().getList(this, "latest_record", RegionInfo.class);
        // A missing or empty history leaves the sections untouched; only a non-empty one refills
        // the recent section at index 1.
        if (recentCities == null || recentCities.size() == 0) {
            loadCityData();
            return;
        }
        com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean lastestSectionGroup = sectionGroups.get(1);
        lastestSectionGroup.getCityList().clear();
        lastestSectionGroup.setCityList(recentCities);
        headerAdapter.setHeaderView(1, R.layout.item_city_grid_header, sectionGroups.get(1));
        headerAdapter.notifyItemRangeChanged(1, 2);
        loadCityData();
    }

    /**
     * Flattens the server's pinyin groups into one list. Each city gets its group's pinyin, and
     * only the last city in a group is flagged as last. For a group with 3 cities, j=0 and j=1 get
     * false and j=2 gets true. A null data block returns early, after the caller has already left
     * the loading state.
     */
    private void handleAllCityData(AllCityBean cityResponse) {
        if (cityResponse.data == null) {
            return;
        }
        List<RegionInfo> hotCities = new ArrayList<>();
        List<RegionInfo> allCities = new ArrayList<>();
        hotCities.clear();
        // The hot section is updated only when the server sends hot cities; an empty hot list
        // keeps what is shown and cached.
        if (!ListUtils.isEmpty(cityResponse.data.hot)) {
            hotCities.addAll(cityResponse.data.hot);
            updateHotCities(hotCities);
        }
        // cityList is cleared before parsing, but the rows are not refreshed until
        // refreshIndexedCities notifies the adapter.
        cityList.clear();
        allCities.clear();
        List<AllCityBean.AllCityBeanData.CityPingYin> regionList = cityResponse.data.pinyin;
        if (regionList != null && regionList.size() > 0) {
            for (int i = 0; i < cityResponse.data.pinyin.size(); i++) {
                AllCityBean.AllCityBeanData.CityPingYin cityPingYin = cityResponse.data.pinyin.get(i);
                if (!ListUtils.isEmpty(cityPingYin.region)) {
                    int cityNum = ListUtils.getSize(cityPingYin.region);
                    for (int j = 0; j < cityNum; j++) {
                        cityPingYin.region.get(j).setPinyin(cityPingYin.pinyin);
                        if (cityNum - 1 == j) {
                            cityPingYin.region.get(j).setLast(true);
                        } else {
                            cityPingYin.region.get(j).setLast(false);
                        }
                    }
                    allCities.addAll(cityPingYin.region);
                }
            }
        }
        // The parsed list replaces the displayed cities and is cached under all_city, which
        // loadCityData reads on the next visit.
        refreshIndexedCities(allCities, true);
        AllCityCache.getInstance().saveList(this, "all_city", allCities);
    }

    /**
     * An empty name leaves the current entry unchanged. Otherwise the single location entry is
     * replaced and only header row 0 is refreshed.
     */
    private void showLocationInfo(RegionInfo locationInfo) {
        if (!TextUtils.isEmpty(locationInfo.name)) {
            com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean locationSectionGroup = sectionGroups.get(0);
            List<RegionInfo> locationList = locationSectionGroup.getCityList();
            locationList.clear();
            locationList.add(0, locationInfo);
            headerAdapter.notifyItemRangeChanged(0, 1);
        }
    }

    /**
     * Shows cached data: hot section first, then the indexed list.
     */
    private void updateCityData(List<RegionInfo> hotCities, List<RegionInfo> allCities) {
        updateHotCities(hotCities);
        refreshIndexedCities(allCities, false);
    }

    /**
     * Copies the cities into cityList and tells the index bar the header count, so a letter tap
     * scrolls past the header rows. allItems is rebuilt as sections plus cities so the
     * decoration's indexes match adapter positions. With 3 sections, the first city is item 3 in
     * both.
     */
    private void refreshIndexedCities(List<RegionInfo> cities, boolean isRefresh) {
        cityList.clear();
        cityList.addAll(cities);

        indexBar.setmPressedShowTextView(sideBarHint).setNeedRealIndex(true).setmLayoutManager(layoutManager).setHeaderViewCount(headerAdapter.getHeaderViewCount());
        allItems.clear();
        allItems.addAll(sectionGroups);
        allItems.addAll(cityList);
        headerAdapter.notifyDataSetChanged();
        cityAdapter.setDatas(cityList);
        indexBar.setmSourceDatas(cityList).requestLayout();
        sideBarDecoration.setmDatas(allItems);
    }

    /**
     * Finds the hot section from the history and the section count: index 2 when a history exists
     * and there are 3 sections, index 1 when there is no history and 2 sections. A history that
     * appeared after setup, with only 2 sections, matches neither, so no section changes. In every
     * case the list is saved under hot_city.
     */
    private void updateHotCities(List<RegionInfo> hotCities) {
        if (!ListUtils.isEmpty(CacheManager.getInstance().getList(this, "latest_record", RegionInfo.class))) {
            if (sectionGroups.size() == 3) {
                if (hotCities != null && hotCities.size() > 0) {
                    com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean hotSectionGroup = sectionGroups.get(2);
                    hotSectionGroup.getCityList().clear();
                    hotSectionGroup.setCityList(hotCities);
                } else {
                    // An empty or null hot list clears the section, so its grid binds as hidden.
                    sectionGroups.get(2).getCityList().clear();
                }
                headerAdapter.setHeaderView(2, R.layout.item_city_grid_header, sectionGroups.get(2));
                headerAdapter.notifyItemRangeChanged(2, 3);
            }
        } else if (sectionGroups.size() == 2) {
            if (hotCities != null && hotCities.size() > 0) {
                com.mcxtzhang.indexlib.cityselectebean.RegionHeaderBean hotSectionGroup = sectionGroups.get(1);
                hotSectionGroup.getCityList().clear();
                hotSectionGroup.setCityList(hotCities);
            } else {
                sectionGroups.get(1).getCityList().clear();
            }
            headerAdapter.setHeaderView(1, R.layout.item_city_grid_header, sectionGroups.get(1));
            headerAdapter.notifyItemRangeChanged(1, 2);
        }
        AllCityCache.getInstance().saveList(this, "hot_city", hotCities);
    }

    /**
     * Sends a location city lookup without a loading dialog. requestShopCity uses the same
     * endpoint and parameter with a different tag, so its reply takes the selecting branch in
     * onRequestSuccess.
     */
    private void requestCityInfo(String adCode) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("city_id", adCode).build();
        HaloHttpClient.getInstance(this).request(2001, 4002, 3002, 5001, REQUEST_CITY_INFO, entity,
                ApiConfig.CITY_INFO_URL, CityBean.class, this);
    }

    private void requestShopCity(String adCode) {
        // The loading dialog shown here is dismissed first thing in the REQUEST_SHOP branch.
        showLoadingDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("city_id", adCode).build();
        HaloHttpClient.getInstance(this).request(2001, 4002, 3002, 5001, REQUEST_SHOP, entity,
                ApiConfig.CITY_INFO_URL, CityBean.class, this);
    }

    /**
     * A city counts as selected once hladcode is stored, and only a successful shop reply stores
     * it. Otherwise a toast asks the user to choose.
     */
    public boolean checkCitySelected() {
        if (TextUtils.isEmpty(AddressStore.get("hladcode"))) {
            ToastUtil.show(PelteBexApplication.getInstance(), "请选择城市");
            return false;
        }
        return true;
    }

    /**
     * The url argument carries the request tag given when the request was sent, not the endpoint
     * address.
     */
    @Override
    public void onRequestSuccess(String url, int id, String msg, BaseHaloBean baseBean) {
        super.onRequestSuccess(url, id, msg, baseBean);
        switch (url) {
            case REQUEST_CITY_INFO:
                CityBean cityInfoResponse = (CityBean) baseBean;
                if (cityInfoResponse == null) {
                    return;
                }
                // Only iRet "1" with a data block goes on; other replies leave the location entry
                // as it is.
                if (!"1".equals(cityInfoResponse.iRet) || cityInfoResponse.data == null) {
                    return;
                }
                // The stored city_name decides whether the nearby row and the location entry are
                // updated at all; without it the user only sees a toast.
                if (!TextUtils.isEmpty(AddressStore.get("city_name"))) {
                    LinearLayout layout = findViewById(R.id.ll_nearby_city);
                    RegionInfo nearbyCityInfo;
                    layout.setVisibility(View.VISIBLE);
                    TextView nearbyCityTv = findViewById(R.id.tv_nearby_city);
                    nearbyCityTv.setText("苏州市");
                    nearbyCityTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
                    nearbyCityTv.getPaint().setAntiAlias(true);// 抗锯齿
                    // Status "1" means the located city is open: the entry gets its code and open
                    // flag, so tapping it in the header requests it, and the nearby row is hidden.
                    // Otherwise the entry has no code and the nearby link requests a fixed code.
                    if ("1".equals(cityInfoResponse.data.status)) {
                        nearbyCityInfo = new RegionInfo(cityInfoResponse.data.region.name, cityInfoResponse.data.region.code);
                        nearbyCityInfo.setOpen(true);
                        layout.setVisibility(View.GONE);
                    } else {
                        nearbyCityInfo = new RegionInfo(cityInfoResponse.data.region.name, null);
                        nearbyCityInfo.setOpen(false);
                        layout.setVisibility(View.VISIBLE);
                        nearbyCityTv.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View view) {
                                requestShopCity("320500");
                            }
                        });
                    }
                    showLocationInfo(nearbyCityInfo);
                } else {
                    ToastUtil.show(this, "Gps尚未获取到信息");
                }
                break;
            case REQUEST_SHOP:
                // The dialog is dismissed before the null check, so an empty reply still closes
                // it.
                dismissLoadingDialog();
                CityBean cityBean = (CityBean) baseBean;
                if (cityBean == null) {
                    return;
                }
                // Only iRet "1" is handled; any other value ends the request with no message.
                if ("1".equals(cityBean.iRet)) {
                    if (cityBean.data != null) {
                        if ("1".equals(cityBean.data.status)) {
                            // The region is stored (hladcode among them) before the event is
                            // posted, so screens reacting to CityChangeEvent read the new city;
                            // finish then closes this screen.
                            ChatLoginHelper.setRegionCode(getContext(), cityBean.data.region.code);
                            AddressStore.put("halo_name", cityBean.data.region.name);
                            AddressStore.put("hladcode", cityBean.data.region.code);
                            AddressStore.put("shop_level", cityBean.data.region.shop_level);
                            AddressStore.put("has_checked", "1");
                            org.greenrobot.eventbus.EventBus.getDefault().post(new CityChangeEvent());
                            finish();
                        } else {
                            ToastUtil.show(PelteBexApplication.getInstance(), "该城市尚未开通");
                        }
                    } else {
                        ToastUtil.show(this, "Gps尚未获取到信息");
                    }
                }
                break;
            case REQUEST_ALL_OPEN_CITY:
                // The content state is shown before the null check, so the loading state never
                // stays on screen. A failed iRet switches to the error state and shows the
                // server's info text.
                showContentState();
                AllCityBean cityResponse = (AllCityBean) baseBean;
                if (cityResponse == null) {
                    return;
                }
                if ("1".equals(cityResponse.iRet)) {
                    handleAllCityData(cityResponse);
                } else {
                    showStateError(0, null);
                    ToastUtil.show(this, cityResponse.info);
                }
                break;
        }
    }

    @Override
    public void initParams() {
        super.initParams();
    }

    /**
     * System back, like the top-bar back, is ignored until a city code is stored.
     */
    @Override
    public void onBackPressed() {
        if (checkCitySelected()) {
            super.onBackPressed();
        }
    }

    /**
     * Tracing starts before super.onCreate, so the whole create phase, including initView and
     * initData, falls inside the trace.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NewChangeCityV2Activity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Releases the location helper this screen started, after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AmapLocationHelper.getInstance().release();
    }

    @Override
    protected void onStart() {
        // The start, stop, resume, restart and key hooks below all bracket the matching super call
        // with the monitoring library's begin and end calls, without changing behaviour.
        NBSApplicationStateMonitor.getInstance().activityStarted(NewChangeCityV2Activity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewChangeCityV2Activity.class.getName());
        super.onStop();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewChangeCityV2Activity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewChangeCityV2Activity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NewChangeCityV2Activity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
}
