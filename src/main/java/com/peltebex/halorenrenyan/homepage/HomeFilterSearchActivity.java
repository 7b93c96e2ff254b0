/*
 * Shows a paged list of hotels or hall records on one screen, with region, filter and sort
 * dropdowns, an optional keyword and an optional plan tag; the "type" extra picks the endpoint,
 * the response class and the row binder. initAdapters reads the launch extras and wires the views.
 * loadData2 fetches filter conditions while none are held, and parseFilterConditions turns them
 * into option lists. requestHotelList then sends the committed choices with the keyword and plan
 * link, and onRequestSuccess tracks pageIndex and hands rows to showResult. In every popup,
 * is_checked holds pending picks and is_selected holds committed ones, and committing any popup
 * restarts the list from page "0".
 */
package com.peltebex.halorenrenyan.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.view.HLLinearLayoutManager;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.homepage.beanv3.HotelEventTopImageBinder;
import com.peltebex.halorenrenyan.homepage.filter.CustomFilterTypeBinder;
import com.peltebex.halorenrenyan.homepage.filter.PopChooseNormalBinder;
import com.peltebex.halorenrenyan.homepage.bean.HotelListBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.bean.HotelRecordListBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelRecordListItem;
import com.peltebex.halorenrenyan.homepage.bean.SelectBean;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFilterBean;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFiterItem;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomTypeFilterItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HotelEventTopImageItem;
import com.peltebex.halorenrenyan.homepage.beanv3.PopChooseNormalItem;
import com.peltebex.halorenrenyan.homepage.binder.HotelListBinder;
import com.peltebex.halorenrenyan.homepage.binder.HotelRecordBinder;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.manager.PlanFilterStore;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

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
import library.util.common.KeyboardUtils;
import library.util.common.ListUtils;
import library.view.MaxHeightView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Hall types ("hall_activity", "hall_list") get a countdown manager. Any type other than the three
 * hotel-list values is requested and shown as record rows.
 */
@NBSInstrumented
public class HomeFilterSearchActivity extends HaloBaseRecyclerActivity {
    /**
     * Values of the "type" extra. TYPE_HOTEL_BRAND also swaps the header for the search layout.
     * "hotel_activity" is compared as a literal together with the first two.
     */
    public static final String TYPE_HOTEL_LIST = "hotel_list"; // 酒店列表
    public static final String TYPE_HOTEL_BRAND = "hotel_brand"; // 品牌酒店
    public static final String TYPE_HALL_LIST = "hall_list"; // 会馆列表

    /**
     * Tags given to HaloRequestManager.send. onRequestSuccess and onRequestFailed switch on their
     * url argument against these two strings to tell the responses apart.
     */
    private static final String HOTEL_LIST_REQUEST_TAG = "request_hotel_list";
    private static final String CONDITION_REQUEST_TAG = "REQUEST_CONDITION_LIST";
    /**
     * Created only for hall types. It follows the activity through resume, pause and release and
     * is handed to HotelRecordBinder, so it stays null for hotel types.
     */
    private CountDownManager hallManager;

    /**
     * Opens the screen without a plan tag, so planLink stays null and requestHotelList sends
     * nothing until the user submits a keyword.
     */
    public static void launch(Context activity, String hotelType) {
        Intent intent = new Intent(activity, HomeFilterSearchActivity.class);
        intent.putExtra("type", hotelType);
        ActivityLauncher.start(activity, intent, false);
    }

    /**
     * Opens the screen scoped to a plan. planTag becomes the "link" parameter and the removable
     * chip, planName becomes the title and chip text, and hasImg "1" adds a top image row above
     * the results.
     */
    public static void launchWithTag(Context activity, String hotelType, String planTag, String planName, String hasImg) {
        Intent intent = new Intent(activity, HomeFilterSearchActivity.class);
        intent.putExtra("type", hotelType);
        intent.putExtra("tag", planTag);
        intent.putExtra("tag_name", planName);
        intent.putExtra("has_img", hasImg);
        ActivityLauncher.start(activity, intent, false);
    }

    /**
     * Raw conditions response. It is null until the condition request succeeds, and loadData2 uses
     * that null to decide whether to fetch conditions before the list.
     */
    private CustomFilterBean filterBean;
    /**
     * Region options rebuilt from the "district" group. After any tap exactly one entry is
     * selected, and requestHotelList sends the value of the first selected entry.
     */
    private List<PopChooseNormalItem> regionItems = new ArrayList<>();
    /**
     * The "filter" condition group itself. Each child is a sub-filter whose key names a request
     * parameter and whose list holds that sub-filter's options.
     */
    private CustomTypeFilterItem filterItem;
    /**
     * Sort options rebuilt from the "sort" group, with the same one-selected rule as regionItems.
     */
    private List<PopChooseNormalItem> sortItems = new ArrayList<>();

    private LinearLayout chooseLayout;
    private HLTextView regionText;
    private ImageView regionArrow;
    private HLTextView filterText;
    private ImageView filterArrow;
    private HLTextView sortText;
    private ImageView sortArrow;

    /**
     * Each field is non-null exactly while its popup is shown. It is set on show and cleared in
     * the dismiss listener, and the tab listeners check it so a second popup of the same kind is
     * never stacked.
     */
    private CustomPopWindow regionPopup, filterPopup, sortPopup;
    private String hotelType;
    private String planLink;
    private String tagName;
    private String hasImage;
    private RelativeLayout searchLayout;
    private RelativeLayout inputLayout;
    private LinearLayout tagLayout;
    private EditText keywordInput;
    private ImageView clearIcon;
    /**
     * The last submitted search text, not the live input. It is sent as "name" and compared with
     * each list response to drop stale replies.
     */
    private String keyword = "";//关键字
    private HLTextView tagText;
    private ImageView tagCloseIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing calls wrap the lifecycle callbacks here and below; they take no part in the
        // screen's own logic.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The countdown manager pauses and resumes with the activity. Only hall types have one.
        if (hallManager != null) {
            hallManager.resume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hallManager != null) {
            hallManager.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after release so later code sees no manager.
        if (hallManager != null) {
            hallManager.release();
            hallManager = null;
        }
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * dialog == true means a fresh query from page "0"; onLoadMoreData instead asks for the page
     * after pageIndex.
     */
    @Override
    public void onRefreshData() {
        requestHotelList(true);
    }

    @Override
    public void onLoadMoreData() {
        requestHotelList(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only the layout is set here. The intent extras and views are read in initAdapters.
        setContentView(R.layout.activity_home_search_filter);
    }

    @Override
    public void initAdapters() {
        // The store's third-level values are cleared first, so only the plan_link put below is
        // present for this screen.
        PlanFilterStore.getInstance().clearThird();
        hotelType = getIntent().getStringExtra("type");
        planLink = getIntent().getStringExtra("tag");
        tagName = getIntent().getStringExtra("tag_name");
        hasImage = getIntent().getStringExtra("has_img");

        // Created before super.initAdapters(), so any adapter setup done there already sees the
        // manager. For every other type it stays null.
        if (hotelType != null && ("hall_activity".equals(hotelType) || "hall_list".equals(hotelType))) {
            hallManager = new CountDownManager();
        }

        super.initAdapters();
        topBarCenterTitle.setText(tagName);

        chooseLayout = (LinearLayout) findViewById(R.id.ll_choose);
        regionText = (HLTextView) findViewById(R.id.tv_region);
        regionArrow = (ImageView) findViewById(R.id.iv_region);
        filterText = (HLTextView) findViewById(R.id.tv_filter);
        filterArrow = (ImageView) findViewById(R.id.iv_filter);
        sortText = (HLTextView) findViewById(R.id.tv_sort);
        sortArrow = (ImageView) findViewById(R.id.iv_sort);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        // Brand lists show the keyword search bar in place of the fl_top header. All other types
        // hide the search bar.
        if (TYPE_HOTEL_BRAND.equals(hotelType)) {
            searchLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_top).setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.GONE);
            findViewById(R.id.fl_top).setVisibility(View.VISIBLE);
        }
        // Each tab's text and arrow share one listener. It opens the popup only when that popup
        // field is null, so taps while it is showing do nothing.
        SafeClickListener regionClickListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (regionPopup == null) {
                    showRegionPopup();
                }
            }
        };
        SafeClickListener filterClickListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (filterPopup == null) {
                    showFilterPopup();
                }
            }
        };
        SafeClickListener sortClickListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (sortPopup == null) {
                    showSortPopup();
                }
            }
        };
        regionText.setOnClickListener(regionClickListener);
        regionArrow.setOnClickListener(regionClickListener);
        sortText.setOnClickListener(sortClickListener);
        sortArrow.setOnClickListener(sortClickListener);
        filterText.setOnClickListener(filterClickListener);
        filterArrow.setOnClickListener(filterClickListener);

        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        inputLayout = (RelativeLayout) findViewById(R.id.rl_input);
        tagLayout = (LinearLayout) findViewById(R.id.ll_tag);
        tagText = (HLTextView) findViewById(R.id.tv_tag);
        tagCloseIcon = (ImageView) findViewById(R.id.iv_close_tag);
        // With a plan link, the keyword input is hidden behind a chip. Closing the chip clears the
        // link in the field and sets it to an empty string in the store. It then restores the
        // input and reloads, after which a keyword is needed to list anything.
        if (planLink != null) {
            PlanFilterStore.getInstance().putThirdValue("plan_link", planLink);
            inputLayout.setVisibility(View.INVISIBLE);
            tagLayout.setVisibility(View.VISIBLE);
            tagText.setText(tagName);
            tagCloseIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    planLink = null;
                    PlanFilterStore.getInstance().putThirdValue("plan_link", "");
                    inputLayout.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.INVISIBLE);
                    reloadData();
                }
            });
        } else {
            inputLayout.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.INVISIBLE);
        }

        // The custom back button only finishes the activity.
        findViewById(R.id.topBarBack1).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // The clear icon stays hidden until the TextWatcher below sees text.
        clearIcon.setVisibility(View.INVISIBLE);
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action submits. Returning false leaves the event unconsumed,
                // so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitKeyword();
                }
                return false;
            }
        });
        clearIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // keyword is read back from the now-empty field. With no plan link, the reload
                // then clears the list instead of sending a request.
                keywordInput.setText("");
                keyword = keywordInput.getText().toString();
                KeyboardUtils.hideKeyboard(view);
                reloadData();
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher only toggles the clear icon. Typing alone never sends a request.
                if (TextUtils.isEmpty(s)) {
                    clearIcon.setVisibility(View.INVISIBLE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Commits the typed text as the keyword, hides the keyboard and reloads. It is shared by the
     * IME action and the hardware search key.
     */
    private void submitKeyword() {
        keyword = keywordInput.getText().toString();
        KeyboardUtils.hideKeyboard(keywordInput);
        reloadData();
    }

    @Override
    public void loadData2() {
        // Conditions are fetched once. Until filterBean is set, every reload goes through
        // requestConditions, whose success then requests the list. Both paths call
        // requestHotelList(false), so the page sent is pageIndex + 1.
        super.loadData2();
        showLoadingState();
        if (filterBean == null) {
            requestConditions(false);
        } else {
            requestHotelList(false);
        }
    }

    /**
     * Without a stored "hladcode" value no request is made, and the loading state is replaced by
     * content. filterBean stays null, so the next load tries again. The only parameter is the plan
     * link, and dialog picks 3001 or 3002 for send.
     */
    private void requestConditions(boolean dialog) {
        String cityCode = AddressStore.getValue("hladcode");
        if (TextUtils.isEmpty(cityCode)) {
            showContentState();
            return;
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("link", planLink).build();
        HaloRequestManager.getInstance(getActivity()).send(2001, 4002, dialog ? 3001 : 3002, 5002, CONDITION_REQUEST_TAG, entity, ApiConfig.hotelConditionUrl, CustomFilterBean.class, this);
    }

    @Override
    public void onRequestSuccess(String url, int tag, String message, BaseHaloBean result) {
        // Every response goes to the base class first. The switch then handles the two known tags
        // and returns silently for any other url.
        super.onRequestSuccess(url, tag, message, result);
        switch (url) {
            // Example: if the user submits "ab" after "a", a late reply whose name parameter is
            // "a" is discarded.
            case HOTEL_LIST_REQUEST_TAG:
                // ignore responses for an outdated keyword
                if (keyword == null || !keyword.equals(result.requestParamsEntity.paramsMap.get("name"))) {
                    return;
                }
                // Page "0" marks a fresh query: pageIndex becomes 1 and the old rows are cleared.
                // Any other page advances pageIndex by one, so after page "0" and then page "2"
                // succeed, pageIndex is 2.
                if ("1".equals(result.iRet)) {
                    if (result.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        pageIndex = 1;
                        resetData();
                    } else {
                        pageIndex += 1;
                    }
                    showResult(result);
                    return;
                }
                // A non-"1" iRet falls out of the switch to the toast with result.info and the
                // content state.
                break;
            case CONDITION_REQUEST_TAG:
                if ("1".equals(result.iRet)) {
                    // The list is requested only after parsing, so the first list call already
                    // carries the preselected first entries.
                    filterBean = (CustomFilterBean) result;
                    parseFilterConditions();
                    requestHotelList(false);
                    return;
                }
                break;
            default:
                return;
        }
        ToastUtil.show(PelteBexApplication.getInstance(), result.info);
        showContentState();
    }

    @Override
    public void onRequestFailed(String url, int tag, String message, BaseHaloBean result) {
        // A failed list request with rows already shown keeps them, stops the refresh and reports
        // the error. With an empty list, and for the condition request, the base class handles the
        // failure.
        switch (url) {
            case HOTEL_LIST_REQUEST_TAG:
                if (getDataCount() > 0) {
                    autoRefresh(false);
                    showError(tag, message);
                } else {
                    super.onRequestFailed(url, tag, message, result);
                }
                break;
            default:
                super.onRequestFailed(url, tag, message, result);
                break;
        }
    }

    /**
     * Appends one page of rows, adding the top image on the first page and an end marker when
     * total is reached.
     */
    private void showResult(BaseHaloBean bean) {
        EndItem endItem;
        showContentState();
        // This uses the same three-type test as requestHotelList, and hotelType is not changed
        // after initAdapters, so the cast matches the class that was requested.
        if (TYPE_HOTEL_BRAND.equals(hotelType) || TYPE_HOTEL_LIST.equals(hotelType) || "hotel_activity".equals(hotelType)) {
            HotelListBean listBean = (HotelListBean) bean;
            // A zero total shows the empty state and returns before any rows or the end marker are
            // added.
            if (listBean.data.total == 0) {
                stateLayout.showEmpty(R.string.no_null, R.drawable.mine_img_search, R.string.no_data_mine_search);
                refreshDelayed();
                return;
            }
            // The top image is added only while the list is still empty, which means once, on the
            // first page.
            if ("1".equals(hasImage) && getDataCount() == 0) {
                addItem(new HotelEventTopImageItem(listBean.data.img));
            }
            appendItems(listBean.data.list);
            refreshDelayed();
            // The image row is subtracted so only data rows are counted. Example: image plus 20
            // rows gives 21 − 1 = 20 < total 25, so paging goes on. A next page of 5 makes 25 ≥
            // 25, so this page's last row loses its divider, an EndItem is appended and loading
            // stops.
            if (getDataCount() - ("1".equals(hasImage) ? 1 : 0) >= listBean.data.total) {
                listBean.data.list.get(listBean.data.list.size() - 1).has_line = false;
                endItem = new EndItem();
                addItem(endItem);
                finishWithNoMoreData();
            }
        } else {
            HotelRecordListBean listBean = (HotelRecordListBean) bean;
            if (listBean.data.total == 0) {
                stateLayout.showEmpty(R.string.no_null, R.drawable.mine_img_search, R.string.no_data_mine_search);
                refreshDelayed();
                return;
            }
            for (HotelRecordListItem item : listBean.data.list) {
                // leave_time is taken as seconds and turned into an absolute deadline in
                // milliseconds, e.g. 90 gives now + 90000. The long literal keeps the
                // multiplication from overflowing int.
                item.exp_time = System.currentTimeMillis() + item.leave_time * 1000L;
            }
            if ("1".equals(hasImage) && getDataCount() == 0) {
                addItem(new HotelEventTopImageItem(listBean.data.img));
            }

            appendItems(listBean.data.list);
            refreshDelayed();
            if (getDataCount() - ("1".equals(hasImage) ? 1 : 0) >= listBean.data.total) {
                listBean.data.list.get(listBean.data.list.size() - 1).has_line = false;
                endItem = new EndItem();
                addItem(endItem);
                finishWithNoMoreData();
            }
        }

        // Reached only when rows were added; the empty-total branches return before it.
        notifyAdapter();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // The binder gets the planLink value held at setup time. Setting the field to null later
        // does not change what it received.
        adapter.register(HotelListItem.class, new HotelListBinder(planLink));
        // hallManager is null here for hotel types.
        adapter.register(HotelRecordListItem.class, new HotelRecordBinder(hallManager));

        adapter.register(HotelEventTopImageItem.class, new HotelEventTopImageBinder());
        adapter.register(EndItem.class, new EndItemBinder());
    }

    /**
     * Goes through loadData2, so while filterBean is null a reload fetches the conditions again
     * before the list.
     */
    private void reloadData() {
        loadData2();
    }

    /**
     * Does nothing while there are no region options, which is the case before conditions load.
     * Pending checks are reset to the committed selection, so a popup closed without a choice
     * changes nothing.
     */
    private void showRegionPopup() {
        if (ListUtils.isEmpty(regionItems)) return;
        updateTabState(regionText, regionArrow, true);
        for (PopChooseNormalItem item : regionItems) {
            item.is_checked = item.is_selected;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_normal_v3, null, false);
        final View contentLayout = contentView.findViewById(R.id.ll_content);
        ((MaxHeightView) contentView.findViewById(R.id.mhv_main)).setmMaxRatio(0.6f);
        final View background = contentView.findViewById(R.id.background);
        contentView.findViewById(R.id.line).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_main);

        background.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in));

        // Full-screen, non-focusable popup dropped below the tab row. Its dismiss listener
        // restores the tab look and clears regionPopup so the tab can open it again.
        regionPopup = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setContentView(contentView)
                .setSize(DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenHeight(getActivity()))
                .setFocusable(false)
                .setOutsideTouchable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        contentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_out));
                        updateTabState(regionText, regionArrow, false);
                        regionPopup = null;
                    }
                })
                .build()
                .showAsDropDown(chooseLayout);

        // Tapping the dimmed background closes the popup; the dismiss listener does the cleanup.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                regionPopup.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        recyclerView.setLayoutManager(new HLLinearLayoutManager(getActivity()));
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        // A tap commits at once: only the tapped entry stays selected and the popup closes. The
        // tab shows the entry's title, or a fixed placeholder for the no-limit entry, and the list
        // restarts from page "0".
        adapter.register(PopChooseNormalItem.class, new PopChooseNormalBinder().setListener(new ItemClickListener<PopChooseNormalItem>() {
            @Override
            public void onItemClick(PopChooseNormalItem item) {
                for (PopChooseNormalItem i : regionItems) {
                    i.is_selected = (i == item);
                    i.is_checked = i.is_selected;
                }
                adapter.notifyDataSetChanged();

                regionPopup.dismiss();
                if (item.title.equals("不限")) {
                    regionText.setText("区域位置");
                } else {
                    regionText.setText(item.title);
                }
                showLoadingState();
                requestHotelList(true);
            }
        }));
        Items items = new Items();
        items.addAll(regionItems);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        contentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_in));
    }

    /**
     * Does nothing until the "filter" group has sub-filters. Pending checks in every sub-filter
     * are reset to the committed choices.
     */
    private void showFilterPopup() {
        if (filterItem == null || ListUtils.isEmpty(filterItem.list)) return;
        updateTabState(filterText, filterArrow, true);
        for (CustomFiterItem filter : filterItem.list) {
            for (CustomFiterItem item : filter.list) {
                item.is_checked = item.is_selected;
            }
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_custom_filter, null, false);
        final View contentLayout = contentView.findViewById(R.id.ll_content);
        ((MaxHeightView) contentView.findViewById(R.id.mhv_main)).setmMaxRatio(0.6f);
        final View background = contentView.findViewById(R.id.background);
        TextView reset = (TextView) contentView.findViewById(R.id.tv_reset);
        TextView ok = (TextView) contentView.findViewById(R.id.tv_ok);
        contentView.findViewById(R.id.line).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_main);

        background.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in));

        filterPopup = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setContentView(contentView)
                .setSize(DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenHeight(getActivity()))
                .setFocusable(false)
                .setOutsideTouchable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        contentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_out));
                        updateTabState(filterText, filterArrow, false);
                        filterPopup = null;
                    }
                })
                .build()
                .showAsDropDown(chooseLayout);

        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                filterPopup.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        recyclerView.setLayoutManager(new HLLinearLayoutManager(getActivity()));
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The listener given here is empty, so no request follows a row tap. Choices are committed
        // only by the confirm button.
        adapter.register(CustomFiterItem.class, new CustomFilterTypeBinder().setListener(new ItemClickListener<CustomFiterItem>() {
            @Override
            public void onItemClick(CustomFiterItem item) {
            }
        }));
        Items items = new Items();
        items.addAll(filterItem.list);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        // Reset only changes pending checks. In each sub-filter, every option with an empty value
        // is checked and the rest are unchecked, and nothing is sent.
        reset.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                for (CustomFiterItem filter : filterItem.list) {
                    for (CustomFiterItem item : filter.list) {
                        item.is_checked = TextUtils.isEmpty(item.value);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Confirm copies every check into is_selected. It joins the titles of selected options
        // that have non-empty values with "·", e.g. "100-200" and "Buffet" give "100-200·Buffet".
        // With none, the tab shows its placeholder. The list then restarts from page "0".
        ok.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                String text = "";
                for (CustomFiterItem filter : filterItem.list) {
                    for (CustomFiterItem item : filter.list) {
                        item.is_selected = item.is_checked;
                        if (item.is_selected && !TextUtils.isEmpty(item.value)) {
                            if (!TextUtils.isEmpty(text)) {
                                text += "·" + item.title;
                            } else {
                                text = item.title;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(text)) {
                    filterText.setText(text);
                } else {
                    filterText.setText("筛选条件");
                }

                filterPopup.dismiss();
                showLoadingState();
                requestHotelList(true);
            }
        });

        contentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_in));
    }

    /**
     * Follows the region popup pattern, except that the tab always shows the chosen entry's title,
     * with no placeholder case.
     */
    private void showSortPopup() {
        if (ListUtils.isEmpty(sortItems)) return;
        updateTabState(sortText, sortArrow, true);
        for (PopChooseNormalItem item : sortItems) {
            item.is_checked = item.is_selected;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_normal_v3, null, false);
        final View contentLayout = contentView.findViewById(R.id.ll_content);
        final View background = contentView.findViewById(R.id.background);
        ((MaxHeightView) contentView.findViewById(R.id.mhv_main)).setmMaxRatio(0.6f);
        contentView.findViewById(R.id.line).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_main);

        background.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in));

        sortPopup = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setContentView(contentView)
                .setSize(DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenHeight(getActivity()))
                .setFocusable(false)
                .setOutsideTouchable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        contentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_out));
                        updateTabState(sortText, sortArrow, false);
                        sortPopup = null;
                    }
                })
                .build()
                .showAsDropDown(chooseLayout);

        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sortPopup.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        recyclerView.setLayoutManager(new HLLinearLayoutManager(getActivity()));
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(PopChooseNormalItem.class, new PopChooseNormalBinder().setListener(new ItemClickListener<PopChooseNormalItem>() {
            @Override
            public void onItemClick(PopChooseNormalItem item) {
                for (PopChooseNormalItem i : sortItems) {
                    i.is_selected = (i == item);
                    i.is_checked = i.is_selected;
                }
                adapter.notifyDataSetChanged();

                sortPopup.dismiss();
                sortText.setText(item.title);
                showLoadingState();
                requestHotelList(true);
            }
        }));
        Items items = new Items();
        items.addAll(sortItems);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        contentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_in));
    }

    /**
     * An open tab gets the theme colour and the list_btn_hiden arrow; a closed tab gets the
     * default colour and the list_btn_display arrow.
     */
    private void updateTabState(TextView text, ImageView icon, boolean open) {
        int iconRes;
        if (open) {
            text.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_theme_main_color));
            iconRes = R.drawable.list_btn_hiden;
        } else {
            text.setTextColor(ContextCompat.getColor(getActivity(), R.color.a323038));
            iconRes = R.drawable.list_btn_display;
        }
        icon.setImageResource(iconRes);
    }

    /**
     * Walks the condition groups by key; groups with any other key are ignored.
     */
    private void parseFilterConditions() {
        for (CustomTypeFilterItem group : filterBean.data.list) {
            switch (group.key) {
                // Region options are rebuilt with the first entry preselected, so the first list
                // request sends that entry's value as district.
                case "district":
                    regionItems.clear();
                    for (int i = 0; i < group.list.size(); i++) {
                        PopChooseNormalItem item = new PopChooseNormalItem(group.list.get(i).title, group.list.get(i).value);
                        if (i == 0)
                            item.is_selected = true;
                        regionItems.add(item);
                    }
                    break;
                case "filter":
                    for (int i = 0; i < group.list.size(); i++) {
                        CustomFiterItem item = group.list.get(i);
                        // Only the price, cate and table sub-filters get their first option
                        // preselected. Other sub-filters start with nothing selected and add no
                        // parameter until the user picks one.
                        if (item.key.equals("price") || item.key.equals("cate") || item.key.equals("table")) {
                            item.list.get(0).is_selected = true;
                        }
                    }
                    // The group object itself is kept, so popup edits change it in place, and
                    // requestHotelList reads those edits from it.
                    filterItem = group;
                    break;
                case "sort":
                    // Sort options are rebuilt the same way as region options, with the first
                    // entry preselected.
                    sortItems.clear();
                    for (int i = 0; i < group.list.size(); i++) {
                        PopChooseNormalItem item = new PopChooseNormalItem(group.list.get(i).title, group.list.get(i).value);
                        if (i == 0)
                            item.is_selected = true;
                        sortItems.add(item);
                    }
                    break;
            }
        }
    }

    /**
     * Commits pending checks into selections for any SelectBean list.
     */
    private void applyChecked(List<? extends SelectBean> list) {
        for (SelectBean item : list) {
            item.is_selected = item.is_checked;
        }
    }

    /**
     * Discards pending checks by copying the committed selections back.
     */
    private void revertChecked(List<? extends SelectBean> list) {
        for (SelectBean item : list) {
            item.is_checked = item.is_selected;
        }
    }

    /**
     * Clears every committed selection in the list.
     */
    private void clearSelected(List<? extends SelectBean> list) {
        for (SelectBean item : list) {
            item.is_selected = false;
        }
    }

    /**
     * With no plan link and no keyword nothing is sent. The list is cleared and shown with no
     * rows.
     */
    private void requestHotelList(boolean dialog) {
        if (planLink == null && TextUtils.isEmpty(keyword)) {
            showContentState();
            resetData();
            notifyAdapter();
            return;
        }
        // Example: with pageIndex 2, a load-more request asks for page "3".
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", dialog ? "0" : String.valueOf(pageIndex + 1))
                .add("per_page", String.valueOf(pageSize));
        // Filter parameters are added only after conditions have loaded. Region and sort send
        // their first selected value, and each sub-filter sends its first selected option under
        // its own key.
        if (filterBean != null) {
            for (PopChooseNormalItem item : regionItems) {
                if (item.is_selected) {
                    entity.add("district", item.value);
                    break;
                }
            }
            if (filterItem != null) {
                for (CustomFiterItem filter : filterItem.list) {
                    for (CustomFiterItem item : filter.list) {
                        if (item.is_selected) {
                            entity.add(filter.key, item.value);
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
        //拼接link
        if (!TextUtils.isEmpty(planLink)) {
            entity.add("link", planLink);
        }
        // name is always sent, even when empty, because onRequestSuccess compares it with keyword.
        entity.add("name", keyword).build();
        // The same three-type test picks both the URL and the response class, and dialog picks
        // 3001 or 3002.
        HaloRequestManager.getInstance(getActivity()).send(2001, 4001, dialog ? 3001 : 3002, 5004, HOTEL_LIST_REQUEST_TAG, entity, (!TYPE_HOTEL_BRAND.equals(hotelType) && !TYPE_HOTEL_LIST.equals(hotelType) && !"hotel_activity".equals(hotelType)) ? ApiConfig.hotelRecordV2Url : ApiConfig.hotelDetailV3Url, (!TYPE_HOTEL_BRAND.equals(hotelType) && !TYPE_HOTEL_LIST.equals(hotelType) && !"hotel_activity".equals(hotelType)) ? HotelRecordListBean.class : HotelListBean.class, this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware search key submits like the IME action, and the event is still passed to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            submitKeyword();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is recorded for tracing before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

}
