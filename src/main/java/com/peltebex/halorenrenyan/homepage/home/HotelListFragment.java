/*
 * Shows a paged hotel list under three filter tabs (region, custom filter, sort) and reloads it
 * whenever a filter changes. Loading first fetches the filter conditions, which parseConditions
 * turns into option lists with default selections, and only then requests the hotels;
 * requestHotels turns the committed selections in those lists into request parameters. Each popup
 * edits a draft flag (is_checked) copied from the committed flag (is_selected) when it opens,
 * commits it on a pick or confirm, and then sends a page-0 request that replaces the list.
 * Responses return through onRequestSuccess and onRequestFailed keyed by request tag, and a city
 * change drops the conditions so the whole cycle starts again.
 */
package com.peltebex.halorenrenyan.homepage.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.BaseListFragment;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.eventbus.CityChangeEvent;
import com.peltebex.halorenrenyan.homepage.HomeSearchActivity;
import com.peltebex.halorenrenyan.homepage.bean.HotelListBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.bean.SelectBean;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFilterBean;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFiterItem;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomTypeFilterItem;
import com.peltebex.halorenrenyan.homepage.beanv3.PopChooseNormalItem;
import com.peltebex.halorenrenyan.homepage.binder.HotelListBinder;
import com.peltebex.halorenrenyan.homepage.filter.CustomFilterTypeBinder;
import com.peltebex.halorenrenyan.homepage.filter.PopChooseNormalBinder;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.manager.module.ImConversationLoader;

import java.util.ArrayList;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.base.popwindow.CustomPopWindow;
import library.bean.EndItem;
import library.bean.EndItemBinder;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.ItemClickListener;
import library.util.common.ListUtils;
import library.util.common.StatusBarUtil;
import library.view.MaxHeightView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 酒店列表（商家列表）界面
 */
public class HotelListFragment extends BaseListFragment {

    // 网络请求的TAG
    private static final String HOTEL_LIST_REQUEST_TAG = "request_hotel_list";
    /**
     * The two tags route each response in onRequestSuccess and onRequestFailed to the matching
     * handling.
     */
    private static final String CONDITION_REQUEST_TAG = "REQUEST_CONDITION_LIST";


    /**
     * Null until a condition response succeeds and again after a city change; while null,
     * requestHotels sends no filter parameters and loadData fetches conditions instead of hotels.
     */
    private CustomFilterBean filterBean;
    /**
     * Latest hotel page response, read by onHotelListLoaded right after it is stored.
     */
    private HotelListBean hotelListBean;

    /**
     * Region options built from the "district" condition group; is_selected is the committed
     * choice sent with requests, is_checked the draft shown in the popup.
     */
    private List<PopChooseNormalItem> regionItems = new ArrayList<>();
    /**
     * The "filter" condition group kept as received; its groups' options carry the selection flags
     * that both the popup and requestHotels read.
     */
    private CustomTypeFilterItem filterItem;
    private List<PopChooseNormalItem> sortItems = new ArrayList<>();

    // 存放筛选条件的容器
    private LinearLayout filterContainer;
    // 区域筛选相关的视图
    private HLTextView regionText;
    private ImageView regionIcon;
    /**
     * Non-null only while the region popup is showing; the dismiss listener clears it, and the tab
     * click opens a popup only when it is null.
     */
    private CustomPopWindow regionPopup;
    // 自定义筛选相关的视图
    private HLTextView filterText;
    private ImageView filterIcon;
    private CustomPopWindow filterPopup;
    // 排序相关的视图
    private HLTextView sortText;
    private ImageView sortIcon;
    private CustomPopWindow sortPopup;
    // 搜索关键字
    private TextView searchKeyword;
    // 顶部的布局
    private View topBar;
    private LinearLayout searchLayout;

    /**
     * Splits the condition response into the three tab models by group key and sets the default
     * selections the first request will send.
     */
    private void parseConditions() {
        // Groups whose key matches none of the cases are ignored.
        for (CustomTypeFilterItem item : filterBean.data.list) {
            switch (item.key) {
                // 地区位置
                case "district":
                    // Cleared first so that conditions reloaded after a city change replace the
                    // old options instead of being appended to them.
                    regionItems.clear();
                    for (int j = 0; j < item.list.size(); j++) {
                        PopChooseNormalItem tmpItem = new PopChooseNormalItem(item.list.get(j).title, item.list.get(j).value);
                        // The first option starts selected, so requestHotels sends a district
                        // value from the first request on.
                        if (j == 0) tmpItem.is_selected = true;
                        regionItems.add(tmpItem);
                    }
                    break;
                // 自定义筛选
                case "filter":
                    // price、cate、table 默认选中第一项
                    for (int j = 0; j < item.list.size(); j++) {
                        CustomFiterItem tmpItem = item.list.get(j);
                        // Only these three groups get a default; since requestHotels sends the
                        // first selected option of each group, the preselected first option is the
                        // one sent for them.
                        if (tmpItem.key.equals("price") || tmpItem.key.equals("cate") || tmpItem.key.equals("table")) {
                            tmpItem.list.get(0).is_selected = true;
                        }
                    }
                    // Kept by reference, so selections made in the filter popup land on the same
                    // objects requestHotels reads.
                    filterItem = item;
                    break;
                // 排序
                case "sort":
                    sortItems.clear();
                    for (int j = 0; j < item.list.size(); j++) {
                        PopChooseNormalItem tmpItem = new PopChooseNormalItem(item.list.get(j).title, item.list.get(j).value);
                        if (j == 0) tmpItem.is_selected = true;
                        sortItems.add(tmpItem);
                    }
                    break;
            }
        }
    }

    /**
     * Applies the stored page to the list: shows the empty state when the server reports no
     * results, otherwise appends the rows and closes the list once every result is loaded.
     */
    private void onHotelListLoaded() {
        hideLoadingView();
        // A total of zero shows the empty state; a first-page response has already cleared the
        // list before this runs.
        if (hotelListBean.data.total == 0) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_nodata, R.string.no_data);
            notifyListChanged();
            return;
        }
        addAllItems(hotelListBean.data.list);
        notifyListChanged();

        // Example: total 25 with 10 per page; after the third page the count reaches 25, so the
        // last row loses its divider, an end row is appended and showNoMoreData is called.
        if (getListCount() >= hotelListBean.data.total) {
            if (!ListUtils.isEmpty(hotelListBean.data.list)) {
                // Removes the divider under the last hotel of this page, the final hotel in the
                // list.
                hotelListBean.data.list.get(ListUtils.getSize(hotelListBean.data.list) - 1).has_line = false;
            }
            addItem(new EndItem());
            showNoMoreData();
        }
        showContentView();
    }

    /**
     * Conditions depend on the city, so they are dropped here; regionItems and sortItems keep
     * their old entries until parseConditions rebuilds them from the new response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChanged(CityChangeEvent event) {
        // Drops the old page data and the previous city's conditions, so they are loaded again.
        hotelListBean = null;
        filterBean = null;
        filterItem = null;
        // A visible fragment reloads at once through the base class; a hidden one only marks
        // itself for a later refresh.
        if (this.isFragmentVisible()) {
            loadFirstPage();
        } else {
            markNeedRefresh();
        }
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Public entry that runs the same path as loadData: conditions first if missing, otherwise
        // a hotel request.
        loadData();
    }

    /**
     * Opens the region dropdown; a tap on an option commits it at once and reloads the first page.
     */
    private void showRegionPopup() {
        // Nothing to show until conditions have been parsed.
        if (ListUtils.isEmpty(regionItems)) return;
        updateTabState(regionText, regionIcon, true);
        // Resets the draft to the committed choice so the popup opens with the current selection
        // marked.
        for (PopChooseNormalItem item : regionItems) item.is_checked = item.is_selected;
        View popView = LayoutInflater.from(this.getActivity()).inflate(R.layout.pop_choose_normal_v3, null, false);
        final View contentView = popView.findViewById(R.id.ll_content);
        MaxHeightView mhv_main = (MaxHeightView) popView.findViewById(R.id.mhv_main);
        mhv_main.setmMaxRatio(0.6f);
        final View backgroundView = popView.findViewById(R.id.background);
        final View line_view = popView.findViewById(R.id.line);
        line_view.setVisibility(View.GONE);
        RecyclerView rv_main = (RecyclerView) popView.findViewById(R.id.rv_main);
        backgroundView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.bg_in));
        // Full-screen, non-focusable and outside-touchable popup anchored below the tab bar; the
        // list area inside is capped at 0.6 of the height by the view above.
        regionPopup = new CustomPopWindow.PopupWindowBuilder(this.getActivity()).setContentView(popView)
                .setSize(DisplayUtil.getScreenWidth(this.getActivity()), DisplayUtil.getScreenHeight(this.getActivity())).setFocusable(false).setOutsideTouchable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 退出列表动画
                        contentView.startAnimation(AnimationUtils.loadAnimation(HotelListFragment.this.getActivity(),
                                R.anim.list_out));
                        // 改变TAB状态
                        updateTabState(regionText, regionIcon, false);
                        // Clearing the field lets the tab open the popup again.
                        regionPopup = null;
                    }
                }).build().showAsDropDown(filterContainer);

        // Tapping the dimmed background closes the popup, which runs the dismiss listener above.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionPopup.dismiss();
            }
        });

        // 初始化列表
        rv_main.setLayoutManager(new LinearLayoutManager(getActivity()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        PopChooseNormalBinder binder = new PopChooseNormalBinder();
        binder.setListener(new library.util.ItemClickListener<PopChooseNormalItem>() {
            @Override
            public void onItemClick(PopChooseNormalItem data) {
                // Single choice: both flags become true for the tapped option and false for every
                // other one.
                for (PopChooseNormalItem item : regionItems) item.is_selected = item.is_checked = item == data;
                adapter.notifyDataSetChanged();
                regionPopup.dismiss();
                // The "不限" option puts the tab back to its default label instead of showing that
                // title.
                if (data.title.equals("不限")) {
                    regionText.setText("区域位置");
                } else {
                    regionText.setText(data.title);
                }
                showLoadingView();
                // Passing true sends page "0", so the success handler clears the list before
                // adding the new results.
                requestHotels(true);
            }
        });
        adapter.register(PopChooseNormalItem.class, binder);
        Items items = new Items();
        items.addAll(regionItems);
        adapter.setItems(items);
        rv_main.setAdapter(adapter);
        // 加载动画
        contentView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.list_in));
    }

    /**
     * Opens the multi-group filter panel, where choices stay as drafts until the confirm button
     * commits them all and reloads the first page.
     */
    private void showFilterPopup() {
        // No panel while conditions are missing or the filter group has no entries.
        if (this.filterItem == null || ListUtils.isEmpty(this.filterItem.list)) return;
        updateTabState(filterText, filterIcon, true);
        for (CustomFiterItem fiterItem : filterItem.list) {
            // Options sit one level down: filterItem.list holds the groups, each group's list
            // holds its options.
            for (CustomFiterItem curItem : fiterItem.list) curItem.is_checked = curItem.is_selected;
        }
        View popView = LayoutInflater.from(this.getActivity()).inflate(R.layout.pop_choose_custom_filter, null, false);
        final View contentView = popView.findViewById(R.id.ll_content);
        MaxHeightView mhv_main = (MaxHeightView) popView.findViewById(R.id.mhv_main);
        mhv_main.setmMaxRatio(0.6f);
        final View backgroundView = popView.findViewById(R.id.background);
        TextView tv_reset = (TextView) popView.findViewById(R.id.tv_reset);
        TextView tv_ok = (TextView) popView.findViewById(R.id.tv_ok);
        final View line_view = popView.findViewById(R.id.line);
        line_view.setVisibility(View.GONE);
        RecyclerView rv_main = (RecyclerView) popView.findViewById(R.id.rv_main);
        backgroundView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.bg_in));
        filterPopup = new CustomPopWindow.PopupWindowBuilder(this.getActivity()).setContentView(popView)
                .setSize(DisplayUtil.getScreenWidth(this.getActivity()), DisplayUtil.getScreenHeight(this.getActivity())).setFocusable(false).setOutsideTouchable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 退出列表动画
                        contentView.startAnimation(AnimationUtils.loadAnimation(HotelListFragment.this.getActivity(),
                                R.anim.list_out));
                        // 改变TAB状态
                        updateTabState(filterText, filterIcon, false);
                        filterPopup = null;
                    }
                }).build().showAsDropDown(filterContainer);

        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterPopup.dismiss();
            }
        });

        // 初始化列表
        rv_main.setLayoutManager(new LinearLayoutManager(getActivity()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        CustomFilterTypeBinder binder = new CustomFilterTypeBinder();
        binder.setListener(new ItemClickListener<CustomFiterItem>() {
            @Override
            public void onItemClick(CustomFiterItem data) {

            }
        });
        adapter.register(CustomFiterItem.class, binder);
        Items items = new Items();
        items.addAll(filterItem.list);
        adapter.setItems(items);
        rv_main.setAdapter(adapter);

        // 设置点击监听
        tv_reset.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Reset changes only the draft: options with an empty value are checked and all
                // others unchecked; closing without confirming discards this, because the next
                // open copies is_selected back into is_checked.
                for (CustomFiterItem fiterItem : filterItem.list) {
                    for (CustomFiterItem curItem : fiterItem.list)
                        curItem.is_checked = TextUtils.isEmpty(curItem.value);
                }
                adapter.notifyDataSetChanged();
            }
        });
        tv_ok.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Builds the tab label from the committed choices while committing them.
                String newTabName = "";
                for (CustomFiterItem fiterItem : filterItem.list) {
                    for (CustomFiterItem curItem : fiterItem.list) {
                        curItem.is_selected = curItem.is_checked;
                        // Options with an empty value are left out of the label. Example: groups
                        // confirmed as "A", "B" and an empty-value option give "A·B".
                        if (curItem.is_selected && !TextUtils.isEmpty(curItem.value)) {
                            if (!TextUtils.isEmpty(newTabName)) {
                                newTabName += "·" + curItem.title;
                            } else {
                                newTabName = curItem.title;
                            }
                        }
                    }
                }
                // With no labelled choice the tab falls back to its default text "筛选条件".
                if (!TextUtils.isEmpty(newTabName)) {
                    filterText.setText(newTabName);
                } else {
                    filterText.setText("筛选条件");
                }
                filterPopup.dismiss();
                showLoadingView();
                requestHotels(true);
            }
        });
        // 加载动画
        contentView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.list_in));

    }

    /**
     * Opens the sort dropdown; it works like the region popup, and a tap commits the choice and
     * reloads the first page.
     */
    private void showSortPopup() {
        if (ListUtils.isEmpty(sortItems)) return;
        updateTabState(sortText, sortIcon, true);
        for (PopChooseNormalItem item : sortItems) item.is_checked = item.is_selected;
        View popView = LayoutInflater.from(this.getActivity()).inflate(R.layout.pop_choose_normal_v3, null, false);
        final View contentView = popView.findViewById(R.id.ll_content);
        final View backgroundView = popView.findViewById(R.id.background);
        MaxHeightView mhv_main = (MaxHeightView) popView.findViewById(R.id.mhv_main);
        mhv_main.setmMaxRatio(0.6f);
        final View line_view = popView.findViewById(R.id.line);
        line_view.setVisibility(View.GONE);
        RecyclerView rv_main = (RecyclerView) popView.findViewById(R.id.rv_main);
        backgroundView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.bg_in));
        sortPopup = new CustomPopWindow.PopupWindowBuilder(this.getActivity()).setContentView(popView)
                .setSize(DisplayUtil.getScreenWidth(this.getActivity()), DisplayUtil.getScreenHeight(this.getActivity())).setFocusable(false).setOutsideTouchable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 退出列表动画
                        contentView.startAnimation(AnimationUtils.loadAnimation(HotelListFragment.this.getActivity(),
                                R.anim.list_out));
                        // 改变TAB状态
                        updateTabState(sortText, sortIcon, false);
                        sortPopup = null;
                    }
                }).build().showAsDropDown(filterContainer);

        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortPopup.dismiss();
            }
        });

        // 初始化列表
        rv_main.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        PopChooseNormalBinder binder = new PopChooseNormalBinder();
        binder.setListener(new library.util.ItemClickListener<PopChooseNormalItem>() {
            @Override
            public void onItemClick(PopChooseNormalItem data) {
                for (PopChooseNormalItem item : sortItems) item.is_selected = item.is_checked = item == data;
                adapter.notifyDataSetChanged();
                sortPopup.dismiss();
                // The sort tab always shows the picked title, with no default-label case.
                sortText.setText(data.title);
                showLoadingView();
                requestHotels(true);
            }
        });
        adapter.register(PopChooseNormalItem.class, binder);
        Items items = new Items();
        items.addAll(sortItems);
        adapter.setItems(items);
        rv_main.setAdapter(adapter);
        // 加载动画
        contentView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.list_in));
    }


    /**
     * Switches a tab's text colour and arrow icon between the open state (true) and the closed
     * state (false); popups call it when shown and again from their dismiss listeners.
     */
    private void updateTabState(TextView textView, ImageView imageView, boolean isSelected) {
        // 改变TAB状态
        if (isSelected) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_theme_main_color));
            imageView.setImageResource(R.drawable.list_btn_hiden);
        } else {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.a323038));
            imageView.setImageResource(R.drawable.list_btn_display);
        }
    }

    /**
     * 将选中的值赋予给被选中的状态
     */
    private void commitChecked(List<? extends SelectBean> list) {
        for (SelectBean bean : list) bean.is_selected = bean.is_checked;
    }

    /**
     * 将被选中的状态同步更新给选中的状态
     */
    private void syncChecked(List<? extends SelectBean> list) {
        for (SelectBean bean : list) bean.is_checked = bean.is_selected;
    }

    /**
     * 清除选中状态
     */

    private void clearSelected(List<? extends SelectBean> list) {
        for (SelectBean bean : list) bean.is_selected = false;
    }

    /**
     * 请求门店筛选条件
     */
    private void requestConditions(boolean loading) {
        // Without a stored "hladcode" no condition request is sent, and the loading view shown by
        // loadData stays up.
        if (TextUtils.isEmpty(AddressStore.getString("hladcode"))) return;
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // The loading flag only chooses the third argument; the response returns to this fragment
        // under the condition tag.
        HaloRequestManager.getInstance(getActivity()).send(2001,
                4002,
                loading ? 3001 : 3002,
                5002, CONDITION_REQUEST_TAG, entity,
                ApiConfig.hotelConditionUrl, CustomFilterBean.class, this);
    }


    /**
     * 请求门店列表
     */
    private void requestHotels(boolean loading) {
        // Passing true sends page "0" for a fresh list; false sends currentPage + 1, so with
        // currentPage 2 the request asks for "3".
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", loading ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize));
        // Filter parameters are only added once conditions are loaded.
        if (filterBean != null) {
            // Only the first selected option is sent, under the "district" key.
            for (PopChooseNormalItem item : regionItems) {
                if (item.is_selected) {
                    entity.add("district", item.value);
                    break;
                }
            }
            if (filterItem != null) {
                for (CustomFiterItem fiterItem : filterItem.list) {
                    for (CustomFiterItem curItem : fiterItem.list) {
                        if (curItem.is_selected) {
                            // Each group sends its first selected option under that group's own
                            // key.
                            entity.add(fiterItem.key, curItem.value);
                            break;
                        }
                    }
                }
            }
            for (PopChooseNormalItem item : sortItems) {
                if (item.is_selected) {
                    entity.add("sort", item.value);
                    break;
                }
            }
        }
        // The hotel response returns to this fragment under the hotel-list tag.
        HaloRequestManager.getInstance(getActivity()).send(2001,
                4001,
                loading ? 3001 : 3002,
                5004, HOTEL_LIST_REQUEST_TAG, entity,
                ApiConfig.hotelDetailV3Url, HotelListBean.class, this);
    }

    @Override
    public void onRequestSuccess(String tag, int emt, String iReason, BaseHaloBean data) {
        // The base handling runs first for every response before it is routed by tag.
        super.onRequestSuccess(tag, emt, iReason, data);
        switch (tag) {
            case CONDITION_REQUEST_TAG:
                // An iRet of "1" counts as success; anything else falls through to the toast and
                // the error view below.
                if ("1".equals(data.iRet)) {
                    this.filterBean = (CustomFilterBean) data;
                    parseConditions();
                    // 请求列表
                    requestHotels(false);
                    return;
                }
                break;
            case HOTEL_LIST_REQUEST_TAG:
                if ("1".equals(data.iRet)) {
                    // The page value is read back from the request's own parameters to decide
                    // between replacing the list and appending to it.
                    if (data.requestParamsEntity.paramsMap.get("page")
                            .equals("0")) {
                        // Example: a refresh sends "0", so currentPage becomes 1; the next load
                        // more sends "2" and its success raises currentPage to 2.
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    hotelListBean = (HotelListBean) data;
                    onHotelListLoaded();
                    return;
                }
                break;
            default:
                // Responses with any other tag are ignored without a toast.
                return;
        }
        ToastUtil.show(PelteBexApplication.getInstance(), data.info);
        showErrorView();
    }

    @Override
    public void onRequestFailed(String tag, int emt, String iReason, BaseHaloBean data) {
        // 加载更多失败时保留已有列表
        if (tag.equals(HOTEL_LIST_REQUEST_TAG) && getListCount() > 0) {
            finishLoadMore(false);
            showLoadMoreError(emt, iReason);
            return;
        }
        super.onRequestFailed(tag, emt, iReason, data);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void loadData() {
        super.loadData();
        // Without a region code only the loading view is shown and no request is sent.
        if (!HaloRequestManager.getInstance(getActivity()).hasRegionCode()) {
            showLoadingView();
        } else {
            showLoadingView();
            // Missing conditions are fetched first; their success handler then requests the
            // hotels.
            if (filterBean == null) {
                requestConditions(false);
            } else {
                // Passing false here asks for page currentPage + 1.
                requestHotels(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotel_list;
    }

    @Override
    public void initView() {
        super.initView();
        // 注册 EventBus，接收城市切换
        setEventBusEnabled(true);
        setLoadMoreEnabled(true);
        filterContainer = (LinearLayout) rootView.findViewById(R.id.ll_choose);
        regionText = (HLTextView) rootView.findViewById(R.id.tv_region);
        regionIcon = (ImageView) rootView.findViewById(R.id.iv_region);
        filterText = (HLTextView) rootView.findViewById(R.id.tv_filter);
        filterIcon = (ImageView) rootView.findViewById(R.id.iv_filter);
        sortText = (HLTextView) rootView.findViewById(R.id.tv_sort);
        sortIcon = (ImageView) rootView.findViewById(R.id.iv_sort);
        SafeClickListener regionListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Each guard opens a popup only when none of that kind is showing, so repeated
                // taps do not stack popups.
                if (regionPopup == null) showRegionPopup();
            }
        };
        SafeClickListener filterListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (filterPopup == null) showFilterPopup();
            }
        };
        SafeClickListener sortListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (sortPopup == null) showSortPopup();
            }
        };
        // The label and the arrow of each tab share one listener, so tapping either opens the same
        // popup.
        regionText.setOnClickListener(regionListener);
        regionIcon.setOnClickListener(regionListener);
        sortText.setOnClickListener(sortListener);
        sortIcon.setOnClickListener(sortListener);
        filterText.setOnClickListener(filterListener);
        filterIcon.setOnClickListener(filterListener);
        searchKeyword = (TextView) getView().findViewById(R.id.et_keyword);
        topBar = getView().findViewById(R.id.rl_top);
        searchLayout = (LinearLayout) getView().findViewById(R.id.rl_search);
        AnalyticsReporter.reportEvent(getActivity(), "youxuan_show", null);
        // The top bar is sized to the status bar height.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight((Context) getActivity());
        ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSearchActivity.launch(getActivity());
            }
        });
        // The service button loads IM conversation ids for "hotel_index" through the host
        // activity, which must be a HaloBaseHttpAppActivity for the cast to work.
        getView().findViewById(R.id.iv_service).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                new ImConversationLoader((HaloBaseHttpAppActivity) getActivity())
                        .loadImIds("hotel_index");
            }
        });
    }

    @Override
    public void onRefreshData() {
        // Pull-to-refresh requests page "0", which replaces the list on success.
        requestHotels(true);
    }

    @Override
    public void onLoadMoreData() {
        // Load more requests the page after currentPage, which is appended on success.
        requestHotels(false);
    }


    @Override
    public void registerItemBinders(MultiTypeAdapter adapter) {
        // Hotel rows use HotelListBinder with the click event name it is given; EndItem is the
        // closing row added once all results are loaded.
        adapter.register(HotelListItem.class, new HotelListBinder("youxuan_hotel_click"));
        adapter.register(EndItem.class, new EndItemBinder());
    }

}
