/*
 * Shows a paged list of hotel record items under an image banner, with region, filter and sort
 * dropdowns that narrow the list. The first load fetches filter conditions under CONDITION_TAG. On
 * success, applyFilterData fills regionItems, filterItem and sortItems, and the first list page is
 * requested. Each LIST_TAG response either replaces the list (page "0") or appends to it. The
 * popups edit is_checked flags, commit them to is_selected, and requestRecordList builds its
 * parameters from the is_selected flags only. A header scroll listener fades the top bar and
 * toggles the title, and pageManager is shared with the item binder and follows the fragment's
 * pause, resume and destroy.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.peltebex.app.layoutview.StateLayout;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.view.HLTextView;
import com.peltebex.app.view.HeaderScrollView;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.BaseListFragment;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.eventbus.BlankEvent;
import com.peltebex.halorenrenyan.eventbus.CityChangeEvent;
import com.peltebex.halorenrenyan.eventbus.IntBooleanEvent;
import com.peltebex.halorenrenyan.homepage.bean.HotelRecordListBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelRecordListItem;
import com.peltebex.halorenrenyan.homepage.bean.SelectBean;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFilterBean;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFiterItem;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomTypeFilterItem;
import com.peltebex.halorenrenyan.homepage.beanv3.PopChooseNormalItem;
import com.peltebex.halorenrenyan.homepage.binder.HotelRecordBinder;
import com.peltebex.halorenrenyan.homepage.filter.CustomFilterTypeBinder;
import com.peltebex.halorenrenyan.homepage.filter.PopChooseNormalBinder;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.manager.BannerManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.base.popwindow.CustomPopWindow;
import library.bean.EndItem;
import library.bean.EndItemBinder;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.manager.CountDownManager;
import library.util.ItemClickListener;
import library.util.common.ListUtils;
import library.util.scale.ScaleUtil;
import library.util.common.StatusBarUtil;
import library.view.MaxHeightView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotelRecordListFragment extends BaseListFragment {
    /**
     * Request tags passed to HaloRequestManager.send and matched against the url argument in
     * onRequestSuccess and onRequestFailed, so each response is routed to either the
     * filter-condition handling or the list-page handling.
     */
    private static final String CONDITION_TAG = "REQUEST_HOTEL_RECORD_CONDITION";
    private static final String LIST_TAG = "request_hotel_record_list";

    /**
     * Created at the very start of initView, handed to every HotelRecordBinder via
     * registerItemBinders, paused and resumed with the fragment, and released and nulled in
     * onDestroy so later lifecycle callbacks skip it.
     */
    private CountDownManager pageManager;

    /**
     * Holds the latest list page response; showRecordData reads banner, total and list from it.
     */
    private HotelRecordListBean recordBean;
    /**
     * Non-null once filter conditions have loaded: loadData then skips the condition request, and
     * requestRecordList starts adding district, filter and sort parameters.
     */
    private CustomFilterBean filterBean;
    /**
     * Points straight at the "filter" group inside filterBean, so the popup's is_checked and
     * is_selected edits change the response objects themselves.
     */
    private CustomTypeFilterItem filterItem;
    private List<PopChooseNormalItem> regionItems = new ArrayList<>();
    private List<PopChooseNormalItem> sortItems = new ArrayList<>();

    private LinearLayout mainLayout;
    private HeaderScrollView headerScroll;
    private View topBackground;
    private LinearLayout chooseLayout;
    private HLTextView regionView;
    private HLTextView filterView;
    private HLTextView sortView;
    private ImageView regionIcon;
    private ImageView filterIcon;
    private ImageView sortIcon;
    public TextView titleView;
    private RelativeLayout topLayout;
    /**
     * Each popup field is non-null only while its window is shown; its dismiss listener sets it
     * back to null, and the click listeners open a popup only when the field is null, so one
     * header tap cannot stack two windows.
     */
    private CustomPopWindow regionPopup, filterPopup, sortPopup;
    /**
     * Replaced in initView by 48dp plus the status bar height; the top bar, the main layout height
     * and the scroll offsets are all derived from it.
     */
    private int topHeight = 1;

    private ConvenientBanner banner;

    /**
     * Remembers whether the title is shown, so the scroll listener calls showTitle or hideTitle,
     * and posts an event, only when the ratio crosses 0.5 rather than on every scroll step.
     */
    public boolean headerFolded = false;

    public StateLayout stateLayout;

    /**
     * Marks the header as folded, shows the title and posts an IntBooleanEvent carrying true;
     * hideTitle below is the exact mirror with false and INVISIBLE.
     */
    private void showTitle() {
        headerFolded = true;
        titleView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new IntBooleanEvent(2, true));
    }

    private void hideTitle() {
        headerFolded = false;
        titleView.setVisibility(View.INVISIBLE);
        EventBus.getDefault().post(new IntBooleanEvent(2, false));
    }

    /**
     * Drops the cached list, filter data and region choices, and resets the region label, so the
     * next loadData starts from the condition request for the new city; it refreshes now if
     * visible, otherwise flags a refresh for later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChanged(CityChangeEvent event) {
        recordBean = null;
        filterBean = null;
        filterItem = null;
        regionItems.clear();
        regionView.setText("区域位置");
        if (isFragmentVisible()) {
            refreshData();
        } else {
            setNeedRefresh();
        }
    }

    /**
     * Follows the same rule as a city change: reload immediately when visible, otherwise defer
     * through setNeedRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(BlankEvent event) {
        if (isFragmentVisible()) {
            refreshData();
        } else {
            setNeedRefresh();
        }
    }

    @Override
    public void onRequestSuccess(String url, int id, String msg, BaseHaloBean bean) {
        super.onRequestSuccess(url, id, msg, bean);
        switch (url) {
            // iRet "1" marks success; the parsed conditions are applied before the list request so
            // that requestRecordList already sees the default selections.
            case CONDITION_TAG:
                if ("1".equals(bean.iRet)) {
                    filterBean = (CustomFilterBean) bean;
                    applyFilterData();
                    requestRecordList(false);
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), bean.info);
                    showErrorView();
                }
                break;
            case LIST_TAG:
                if ("1".equals(bean.iRet)) {
                    // Page "0" is only sent by a pull refresh (requestRecordList(true)), so it
                    // resets paging and clears old rows; any other page bumps currentPage.
                    // Example: after a refresh currentPage is 1, the next load-more sends page
                    // "2", and its success makes currentPage 2.
                    if (bean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        currentPage = 1;
                        clearList();
                    } else {
                        currentPage++;
                    }
                    recordBean = (HotelRecordListBean) bean;
                    showRecordData();
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), bean.info);
                    showErrorView();
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(String url, int id, String msg, BaseHaloBean bean) {
        // The literal equals LIST_TAG: a failed load-more while rows are already shown keeps those
        // rows, ends load-more as failed and only reports the error; every other failure goes to
        // the base class handling.
        if (url.equals("request_hotel_record_list") && getListSize() > 0) {
            finishLoadMore(false);
            showRequestError(id, msg);
        } else {
            super.onRequestFailed(url, id, msg, bean);
        }
    }

    @Override
    public void registerItemBinders(MultiTypeAdapter adapter) {
        // The record binder shares pageManager for its countdown handling; EndItemBinder renders
        // the marker that showRecordData appends once every record is loaded.
        adapter.register(HotelRecordListItem.class, new HotelRecordBinder(pageManager));
        adapter.register(EndItem.class, new EndItemBinder());
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotel_record_list;
    }

    /**
     * Open popups are dismissed first so their windows do not stay attached after the fragment is
     * gone; the manager is released after super.onDestroy and nulled so onPause and onResume
     * become no-ops.
     */
    @Override
    public void onDestroy() {
        if (regionPopup != null) {
            regionPopup.dismiss();
        }
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
        super.onDestroy();
        if (pageManager != null) {
            pageManager.release();
            pageManager = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageManager != null) {
            pageManager.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageManager != null) {
            pageManager.resume();
        }
    }

    /**
     * Walks the condition groups by key and ignores any other key. Region and sort lists are
     * rebuilt with their first option preselected. In the filter group, only the price, cate and
     * table sub-groups get their first option preselected, which requires each of them to hold at
     * least one option.
     */
    private void applyFilterData() {
        for (CustomTypeFilterItem item : filterBean.data.list) {
            switch (item.key) {
                case "district":
                    regionItems.clear();
                    for (int i = 0; i < item.list.size(); i++) {
                        PopChooseNormalItem rItem = new PopChooseNormalItem(item.list.get(i).title, item.list.get(i).value);
                        if (i == 0) {
                            rItem.is_selected = true;
                        }
                        regionItems.add(rItem);
                    }
                    break;
                case "filter":
                    for (int i = 0; i < item.list.size(); i++) {
                        CustomFiterItem tempItem = item.list.get(i);
                        if (tempItem.key.equals("price") || tempItem.key.equals("cate") || tempItem.key.equals("table")) {
                            tempItem.list.get(0).is_selected = true;
                        }
                    }
                    // The group object is stored, not copied, so the preselections made just above
                    // stay visible to the popup and to requestRecordList.
                    filterItem = item;
                    break;
                case "sort":
                    sortItems.clear();
                    for (int i = 0; i < item.list.size(); i++) {
                        PopChooseNormalItem rItem = new PopChooseNormalItem(item.list.get(i).title, item.list.get(i).value);
                        if (i == 0) {
                            rItem.is_selected = true;
                        }
                        sortItems.add(rItem);
                    }
                    break;
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Without a region code the loading view is shown and nothing is requested; a later
        // refresh has to call loadData again.
        if (!HaloRequestManager.getInstance(getActivity()).hasRegionCode()) {
            showLoadingView();
            return;
        }
        showLoadingView();
        // Filter data is fetched once and reused afterwards. A city change clears recordBean and
        // filterBean, so the next load fetches the new city's filters first.
        if (filterBean == null) {
            requestFilterData(false);
        } else {
            requestRecordList(false);
        }
    }

    private void showRecordData() {
        showContentView();
        // The banner is only configured while the list is still empty, that is on the first page
        // after a refresh or load, not on load-more pages.
        if (getListSize() == 0) {
            if (recordBean.data.banner != null && recordBean.data.banner.size() != 0) {
                // Sets the banner height from the 375 and 177 pair scaled against the current
                // screen width; initView derives maxOffset from the same call, so the two stay in
                // step.
                banner.getLayoutParams().height = ScaleUtil.getScaledHeight(375, 177, DisplayUtil.getScreenWidth(getActivity()));
                banner.setPages(new CBViewHolderCreator() {
                            @Override
                            public int getLayoutId() {
                                return R.layout.item_localimage;
                            }

                            @Override
                            public Holder createHolder(View itemView) {
                                return new library.view.banner.LocalImageHolderView(itemView);
                            }
                        }, recordBean.data.banner
                );
                // Pages turn every 4000 ms, and looping and indicator dots are enabled only with
                // two or more banners; a single banner stops turning and shows no dots.
                if (recordBean.data.banner.size() > 1) {
                    banner.startTurning(4000L);
                } else {
                    banner.stopTurning();
                }
                banner.setCanLoop(recordBean.data.banner.size() > 1);
                banner.setPointViewVisible(recordBean.data.banner.size() > 1);
                // Captured so a click resolves against the banner list that built the pages, even
                // after recordBean is replaced by a later load-more response.
                final HotelRecordListBean bannerBean = recordBean;
                banner.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        BannerManager.handleItemClick(bannerBean.data.banner.get(position), getActivity());
                    }
                });
                BannerManager.setPointBottomMargin(banner, (int) (getResources().getDimension(R.dimen.dp_15)));
                BannerManager.setPointPadding(banner);
            }
        }
        // A total of 0 shows the empty state and ends the refresh without touching the adapter.
        if (recordBean.data.total == 0) {
            loadingLayout.showEmpty(R.string.no_null, R.drawable.ico_nodata, R.string.no_data);
            finishRefresh();
        } else {
            stateLayout.showContent();
            for (HotelRecordListItem item : recordBean.data.list) {
                // leave_time is treated as seconds remaining and turned into an absolute
                // millisecond deadline. Example: leave_time 90 at current time T gives exp_time T
                // + 90000.
                item.exp_time = item.leave_time * 1000L + System.currentTimeMillis();
            }
            addItems(recordBean.data.list);
            finishRefresh();
            // Checked after the new rows are added. Example: with total 25, the page that brings
            // the list to 25 rows appends an EndItem and disables further load-more.
            if (getListSize() >= recordBean.data.total) {
                addItem(new EndItem());
                setNoMoreData();
            }
            notifyListChanged();
        }
    }

    /**
     * A pull refresh always asks for page "0", which onRequestSuccess treats as a reset; load-more
     * asks for currentPage + 1.
     */
    @Override
    public void onRefresh() {
        requestRecordList(true);
    }

    @Override
    public void onLoadMore() {
        requestRecordList(false);
    }

    private void reload() {
        loadData();
    }

    @Override
    public void initView() {
        // Must exist before super.initView runs, since registerItemBinders hands it to
        // HotelRecordBinder.
        pageManager = new CountDownManager();
        super.initView();
        // 注册 EventBus，接收城市切换和倒计时结束
        setEventBusEnabled(true);
        enableLoadMore(true);
        chooseLayout = (LinearLayout) headerView.findViewById(R.id.ll_choose);
        chooseLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_c10_1100);
        regionView = (HLTextView) headerView.findViewById(R.id.tv_region);
        regionIcon = (ImageView) headerView.findViewById(R.id.iv_region);
        filterView = (HLTextView) headerView.findViewById(R.id.tv_filter);
        filterIcon = (ImageView) headerView.findViewById(R.id.iv_filter);
        sortView = (HLTextView) headerView.findViewById(R.id.tv_sort);
        sortIcon = (ImageView) headerView.findViewById(R.id.iv_sort);

        // Text and icon in each header slot share one listener; the null check means a tap while
        // that popup is open does nothing, and the background tap is what closes it.
        SafeClickListener regionClick = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (regionPopup == null) {
                    showRegionPopup();
                }
            }
        };
        SafeClickListener filterClick = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (filterPopup == null) {
                    showFilterPopup();
                }
            }
        };
        SafeClickListener sortClick = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (sortPopup == null) {
                    showSortPopup();
                }
            }
        };
        regionView.setOnClickListener(regionClick);
        regionIcon.setOnClickListener(regionClick);
        sortView.setOnClickListener(sortClick);
        sortIcon.setOnClickListener(sortClick);
        filterView.setOnClickListener(filterClick);
        filterIcon.setOnClickListener(filterClick);

        banner = (ConvenientBanner) getView().findViewById(R.id.banner);
        topLayout = (RelativeLayout) getView().findViewById(R.id.rl_top);
        topBackground = getView().findViewById(R.id.top_bg);
        mainLayout = (LinearLayout) getView().findViewById(R.id.ll_main);
        headerScroll = (HeaderScrollView) getView().findViewById(R.id.view_hover);
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        stateLayout = (StateLayout) getView().findViewById(R.id.mStateLayout_in);
        AnalyticsReporter.reportEvent(getActivity(), "temai_show", null);

        int statusHeight = StatusBarUtil.getStatusBarHeight((Context) getActivity());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
        // Top bar height is 48dp plus the status bar; the main layout gets the fragment height
        // minus that bar and another 54dp.
        topHeight = DisplayUtil.dp2px(getActivity(), 48.0F) + statusHeight;
        params.height = topHeight;

        topLayout.setLayoutParams(params);
        topBackground.setAlpha(0f);
        ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();
        mainLayoutParams.height = DisplayUtil.getFragmentScreenHeight(this) - topHeight - DisplayUtil.dp2px(getActivity(), 54.0F);
        // maxOffset is the banner height minus the top bar, the scroll distance over which the
        // banner passes under the bar.
        final float maxOffset = ScaleUtil.getScaledHeight(375, 177, DisplayUtil.getScreenWidth(getActivity())) - topHeight;
        headerScroll.setTopOffset(topHeight);
        headerScroll.setOnScrollListener(new HeaderScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY, int oldY) {
                // The ratio is scrollY over (maxOffset - 40), clamped to 0..1. Example: maxOffset
                // 400 gives a divisor of 360, so scrollY 180 gives exactly 0.5 and keeps the title
                // hidden, while 181 shows it; the bar's alpha tracks the ratio.
                float scrollRatio = scrollY * 1.0F / (maxOffset - 40.0F);
                if (scrollRatio > 1) {
                    scrollRatio = 1;
                } else if (scrollRatio < 0) {
                    scrollRatio = 0;
                }
                if ((double) scrollRatio > 0.5 && !headerFolded) {
                    showTitle();
                } else if ((double) scrollRatio <= 0.5 && headerFolded) {
                    hideTitle();
                }
                topBackground.setAlpha(scrollRatio);
            }
        });
        // Starts in the unfolded state and posts the matching false event, so headerFolded and the
        // title view agree before the first scroll.
        hideTitle();
        // Gives the header scroll view the list's RecyclerView as the inner scrollable.
        headerScroll.setCurrentScrollableContainer(new com.peltebex.app.view.ScrollableHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return recyclerView;
            }
        });
    }

    /**
     * Nothing opens until the conditions have loaded and filled regionItems; opening copies each
     * committed is_selected into is_checked so the list shows the current choice.
     */
    private void showRegionPopup() {
        if (ListUtils.isEmpty(regionItems)) {
            return;
        }
        setSelectedStyle(regionView, regionIcon, true);
        for (PopChooseNormalItem item : regionItems) {
            item.is_checked = item.is_selected;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_normal_v3, null, false);
        final View content = contentView.findViewById(R.id.ll_content);
        MaxHeightView mhv_main = (MaxHeightView) contentView.findViewById(R.id.mhv_main);
        mhv_main.setmMaxRatio(0.6f);
        final View background = contentView.findViewById(R.id.background);
        contentView.findViewById(R.id.line).setVisibility(View.GONE);
        RecyclerView rv_main = (RecyclerView) contentView.findViewById(R.id.rv_main);
        background.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in));
        CustomPopWindow.PopupWindowBuilder builder = new CustomPopWindow.PopupWindowBuilder(getActivity());
        // The popup covers the full screen size, drops below the choose bar and is not focusable;
        // dismissal plays the exit animation, restores the header style and clears regionPopup.
        regionPopup = builder.setContentView(contentView)
                .setSize(DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenHeight(getActivity()))
                .setFocusable(false).setOutsideTouchable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_out));
                        setSelectedStyle(regionView, regionIcon, false);
                        regionPopup = null;
                    }
                })
                .build().showAsDropDown(chooseLayout);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                regionPopup.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rv_main.setLayoutManager(new LinearLayoutManager(getActivity()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // Region choice is single-select and committed at once: both flags are set on the tapped
        // item only, the label falls back to its default text for the 不限 option, and page "0" is
        // requested with the new district.
        adapter.register(PopChooseNormalItem.class, new PopChooseNormalBinder().setListener(new ItemClickListener<PopChooseNormalItem>() {
            @Override
            public void onItemClick(PopChooseNormalItem data) {
                for (PopChooseNormalItem temp : regionItems) {
                    temp.is_selected = temp == data;
                    temp.is_checked = temp == data;
                }
                adapter.notifyDataSetChanged();
                regionPopup.dismiss();
                if (data.title.equals("不限")) {
                    regionView.setText("区域位置");
                } else {
                    regionView.setText(data.title);
                }
                showLoadingView();
                requestRecordList(true);
            }
        }));

        Items items = new Items();
        items.addAll(regionItems);
        adapter.setItems(items);
        rv_main.setAdapter(adapter);
        content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_in));
    }

    /**
     * Only opens once a filter group exists with sub-groups; pending choices live in is_checked
     * and are copied fresh from is_selected on each open, so closing without confirming discards
     * them.
     */
    private void showFilterPopup() {
        if (filterItem == null || ListUtils.isEmpty(filterItem.list)) {
            return;
        }
        setSelectedStyle(filterView, filterIcon, true);
        for (CustomFiterItem temp : filterItem.list) {
            for (CustomFiterItem option : temp.list) {
                option.is_checked = option.is_selected;
            }
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_custom_filter, null, false);
        final View content = contentView.findViewById(R.id.ll_content);
        MaxHeightView mhv_main = (MaxHeightView) contentView.findViewById(R.id.mhv_main);
        mhv_main.setmMaxRatio(0.6f);
        final View background = contentView.findViewById(R.id.background);
        TextView tv_reset = (TextView) contentView.findViewById(R.id.tv_reset);
        TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
        contentView.findViewById(R.id.line).setVisibility(View.GONE);
        RecyclerView rv_main = (RecyclerView) contentView.findViewById(R.id.rv_main);
        background.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in));
        CustomPopWindow.PopupWindowBuilder builder = new CustomPopWindow.PopupWindowBuilder(getActivity());
        filterPopup = builder.setContentView(contentView)
                .setSize(DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenHeight(getActivity()))
                .setFocusable(false).setOutsideTouchable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_out));
                        setSelectedStyle(filterView, filterIcon, false);
                        filterPopup = null;
                    }
                })
                .build().showAsDropDown(chooseLayout);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                filterPopup.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rv_main.setLayoutManager(new LinearLayoutManager(getActivity()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(CustomFiterItem.class, new CustomFilterTypeBinder().setListener(new ItemClickListener<CustomFiterItem>() {
            @Override
            public void onItemClick(CustomFiterItem data) {
            }
        }));

        Items items = new Items();
        items.addAll(filterItem.list);
        adapter.setItems(items);
        rv_main.setAdapter(adapter);
        // Reset checks only the options with an empty value in every group and unchecks the rest,
        // without committing anything until the confirm button is pressed.
        tv_reset.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                for (CustomFiterItem temp : filterItem.list) {
                    for (CustomFiterItem option : temp.list) {
                        option.is_checked = TextUtils.isEmpty(option.value);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Confirm commits is_checked to is_selected across all groups and joins the titles of
        // selected non-empty-value options with "·". Example: options "A" and "B" selected give
        // "A·B"; none gives the default label. It then reloads from page "0".
        tv_ok.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                String title = "";
                for (CustomFiterItem temp : filterItem.list) {
                    for (CustomFiterItem option : temp.list) {
                        option.is_selected = option.is_checked;
                        if (option.is_selected && !TextUtils.isEmpty(option.value)) {
                            if (!TextUtils.isEmpty(title)) {
                                title += "·" + option.title;
                            } else {
                                title = option.title;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(title)) {
                    filterView.setText(title);
                } else {
                    filterView.setText("筛选条件");
                }
                filterPopup.dismiss();
                showLoadingView();
                requestRecordList(true);
            }
        });
        content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_in));
    }

    /**
     * Same flow as the region popup, except the header label always takes the chosen option's
     * title.
     */
    private void showSortPopup() {
        if (ListUtils.isEmpty(sortItems)) {
            return;
        }
        setSelectedStyle(sortView, sortIcon, true);
        for (PopChooseNormalItem item : sortItems) {
            item.is_checked = item.is_selected;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_normal_v3, null, false);
        final View content = contentView.findViewById(R.id.ll_content);
        final View background = contentView.findViewById(R.id.background);
        MaxHeightView mhv_main = (MaxHeightView) contentView.findViewById(R.id.mhv_main);
        mhv_main.setmMaxRatio(0.6f);
        contentView.findViewById(R.id.line).setVisibility(View.GONE);
        RecyclerView rv_main = (RecyclerView) contentView.findViewById(R.id.rv_main);
        background.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in));
        CustomPopWindow.PopupWindowBuilder builder = new CustomPopWindow.PopupWindowBuilder(getActivity());
        sortPopup = builder.setContentView(contentView)
                .setSize(DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenHeight(getActivity()))
                .setFocusable(false).setOutsideTouchable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_out));
                        setSelectedStyle(sortView, sortIcon, false);
                        sortPopup = null;
                    }
                })
                .build().showAsDropDown(chooseLayout);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sortPopup.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rv_main.setLayoutManager(new LinearLayoutManager(getActivity()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(PopChooseNormalItem.class, new PopChooseNormalBinder().setListener(new ItemClickListener<PopChooseNormalItem>() {
            @Override
            public void onItemClick(PopChooseNormalItem data) {
                for (PopChooseNormalItem temp : sortItems) {
                    temp.is_selected = temp == data;
                    temp.is_checked = temp == data;
                }
                adapter.notifyDataSetChanged();
                sortPopup.dismiss();
                sortView.setText(data.title);
                showLoadingView();
                requestRecordList(true);
            }
        }));

        Items items = new Items();
        items.addAll(sortItems);
        adapter.setItems(items);
        rv_main.setAdapter(adapter);
        content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_in));
    }

    /**
     * true gives the theme colour and list_btn_hiden icon for an open popup; false gives the
     * a323038 colour and list_btn_display icon.
     */
    private void setSelectedStyle(TextView textView, ImageView imageView, boolean isShowSplit) {
        int sortIcon;
        if (isShowSplit) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_theme_main_color));
            sortIcon = R.drawable.list_btn_hiden;
        } else {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.a323038));
            sortIcon = R.drawable.list_btn_display;
        }
        imageView.setImageResource(sortIcon);
    }

    /**
     * Copies each pending is_checked into is_selected, the same commit the filter confirm button
     * performs inline.
     */
    private void commitChecked(List<? extends SelectBean> items) {
        for (SelectBean temp : items) {
            temp.is_selected = temp.is_checked;
        }
    }

    /**
     * Restores pending is_checked from the committed is_selected, as each popup does on opening.
     */
    private void resetChecked(List<? extends SelectBean> items) {
        for (SelectBean temp : items) {
            temp.is_checked = temp.is_selected;
        }
    }

    /**
     * Clears only the committed flags; is_checked is left as it was.
     */
    private void clearSelected(List<? extends SelectBean> items) {
        for (SelectBean temp : items) {
            temp.is_selected = false;
        }
    }

    private void requestFilterData(boolean isPullRefresh) {
        // Returns without sending when AddressStore has no "hladcode", which leaves loadData's
        // loading view showing.
        if (TextUtils.isEmpty(AddressStore.get("hladcode"))) {
            return;
        }
        HLRequestParamsEntity requestEntity = new HLRequestParamsEntity().build();
        // The boolean only switches the third code passed to send between 3001 and 3002; the
        // response arrives in onRequestSuccess under CONDITION_TAG.
        HaloRequestManager.getInstance(getActivity())
                .send(2001, 4002, isPullRefresh ? 3001 : 3002, 5002,
                        CONDITION_TAG, requestEntity, ApiConfig.hotelConditionUrl, CustomFilterBean.class, this);
    }

    private void requestRecordList(boolean isPullRefresh) {
        // pageSize and currentPage come from the base list fragment; a refresh always restarts at
        // "0".
        HLRequestParamsEntity requestEntity = new HLRequestParamsEntity()
                .add("page", isPullRefresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize));
        // Before the conditions load, only paging parameters are sent. Afterwards the first
        // is_selected region and sort options add "district" and "sort", so a list with nothing
        // selected adds no parameter.
        if (filterBean != null) {
            for (PopChooseNormalItem temp : regionItems) {
                if (temp.is_selected) {
                    requestEntity.add("district", temp.value);
                    break;
                }
            }
            // Each filter group adds its own key as a parameter, with the first selected option's
            // value. filterItem stays null when the filter data has no filter group.
            if (filterItem != null) {
                for (CustomFiterItem temp : filterItem.list) {
                    for (CustomFiterItem option : temp.list) {
                        if (option.is_selected) {
                            requestEntity.add(temp.key, option.value);
                            break;
                        }
                    }
                }
            }
            for (PopChooseNormalItem temp : sortItems) {
                if (temp.is_selected) {
                    requestEntity.add("sort", temp.value);
                    break;
                }
            }
        }
        // Sent under LIST_TAG; onRequestSuccess reads the "page" value back from the request
        // parameters to decide between reset and append.
        HaloRequestManager.getInstance(getActivity())
                .send(2001, 4001, isPullRefresh ? 3001 : 3002, 5004,
                        LIST_TAG, requestEntity, ApiConfig.hotelRecordV2Url, HotelRecordListBean.class, this);
    }
}
