/*
 * Runs the hotel search screen, which has a pre-search panel of hot keyword tags and recent-search
 * tags and a results panel of hotel rows. loadData2 asks for either the hot words or the hotel
 * list, depending on whether the search box is empty. onRequestSuccess routes each reply by its
 * request tag to showHotSearch or showHotelList. A search can come from the keyboard's search
 * action, the hardware search key or a tapped tag. Each search switches panels, hides the
 * keyboard, requests results filtered by the box text, and records the keyword in historyList.
 * historyList is loaded from preferences in initData, is shared with the history tag adapter, and
 * is rewritten as JSON after every change.
 */
package com.peltebex.halorenrenyan.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.homepage.bean.HotSearchWordBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelListBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelListData;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.binder.HotelListBinder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.JsonUtil;
import library.util.common.MessageToaster;
import library.util.preference.PreferenceHelper;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 搜索大厅页面
 */
@NBSInstrumented
public class HomeSearchActivity extends HaloBaseRecyclerActivity {

    /**
     * 热门搜索
     */
    private static final String HOT_SEARCH_REQUEST_TAG = "REQUEST_SEARCH_HOT";
    /**
     * 搜索列表
     */
    private static final String HOTEL_DATA_REQUEST_TAG = "REQUEST_HOTEL_DATA";
    /**
     * 搜索关键词存储
     */
    private static final String HISTORY_DATA_KEY = "HISTORY_HALL_DATA";

    public NBSTraceUnit _nbs_trace;

    /**
     * 取消
     */
    private TextView cancelView;
    /**
     * 搜索框
     */
    private EditText searchEdit;
    /**
     * 搜索清除
     */
    private ImageView historyClearView;
    /**
     *搜索前 搜索历史容器
     */
    private LinearLayout preLayout;
    /**
     * Results panel; every path that shows it hides preLayout, and the reverse.
     */
    private LinearLayout searchResultLayout;

    /**
     * Hot-word section; saveSearchHistory copies its visibility onto the divider, so the divider
     * only shows when both hot and history sections are visible.
     */
    private LinearLayout hotLayout;
    /**
     * 热门搜索
     */
    private TagFlowLayout hotSearchFlow;
    /**
     * 热门搜索与历史搜索分割线
     */
    private View lineView;
    /**
     * 历史搜索
     */
    private TagFlowLayout historyFlow;
    /**
     * 最近搜索容器
     */
    private LinearLayout historyLayout;

    /**
     * 热门搜索词汇
     */
    private HotSearchWordBean hotSearchWords;

    /**
     * Latest successful hotel list reply, stored by onRequestSuccess just before showHotelList
     * reads it.
     */
    private HotelListBean hotelList;

    /**
     * Recent keywords, newest first, backing the historyFlow adapter, so it is changed in place
     * rather than replaced. saveSearchHistory keeps it at ten entries or fewer, and each change is
     * persisted as JSON under HISTORY_DATA_KEY.
     */
    private ArrayList<String> historyList;

    public static void launch(Activity activity) {

        Intent intent = new Intent(activity, HomeSearchActivity.class);
        ActivityLauncher.start(activity, intent, false);
    }

    /**
     * Each lifecycle override wraps the super call with the tracing library's begin/end hooks; the
     * screen logic lives in the init and data callbacks below.
     */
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
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_search);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware search key runs the same path as the keyboard's search action, and the
        // event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            performSearch();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void loadData2() {
        // An empty box means nothing has been searched yet, so hot words are fetched. Otherwise
        // the first page of results for the current text is fetched again.
        super.loadData2();
        showLoadingState();
        if (TextUtils.isEmpty(searchEdit.getText())) {
            requestHotSearch();
        } else {
            requestHotels(true);
        }
    }

    @Override
    public void initView() {
        super.initView();
        searchEdit = (EditText) findViewById(R.id.et_text);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        preLayout = (LinearLayout) findViewById(R.id.ll_pre);
        searchResultLayout = (LinearLayout) findViewById(R.id.ll_search_result);

        hotLayout = (LinearLayout) findViewById(R.id.ll_hot_layout);
        hotSearchFlow = (TagFlowLayout) findViewById(R.id.flow_hot_search);

        lineView = findViewById(R.id.view_line);

        historyLayout = (LinearLayout) findViewById(R.id.ll_history_layout);
        historyClearView = (ImageView) findViewById(R.id.iv_history_clear);
        historyFlow = (TagFlowLayout) findViewById(R.id.flow_history_search);

    }

    @Override
    public void initData() {
        super.initData();
        // Both gestures are off because results come as a single page of up to 1000 rows.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        // A stored JSON array restores the history; a missing value or an empty list hides the
        // history section and the divider.
        String hall = PreferenceHelper.getInstance().getString(getContext(), HISTORY_DATA_KEY);
        if (!TextUtils.isEmpty(hall)) {
            historyList = (ArrayList<String>) JsonUtil.toList(hall, String.class);
            if (historyList.size() > 0) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            historyList = new ArrayList<>();
        }

        // The adapter keeps a reference to historyList, so later edits show only after
        // notifyDataChanged, as saveSearchHistory does.
        historyFlow.setAdapter(new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_hot, historyFlow, false);
                tv.setText(String.valueOf(s));
                return tv;
            }
        });
    }

    /**
     * 请求热门搜索词汇
     */
    private void requestHotSearch() {

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();

        // The reply comes back through onRequestSuccess or onRequestFailed under
        // HOT_SEARCH_REQUEST_TAG.
        HaloRequestManager.getInstance(getActivity())
                .send(2001, 4002, 3002, 5002, HOT_SEARCH_REQUEST_TAG, entity, ApiConfig
                        .hotelSearchWordUrl, HotSearchWordBean.class, this);
    }

    /**
     * 显示热门搜索
     */
    private void showHotSearch() {
        // Called only after hot words arrive; it puts the pre-search panel in front and prepares
        // the keyboard.
        showContentState();
        preLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
        // After 500 ms the box takes focus and the soft keyboard is shown for it.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService
                        (INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEdit, 0);
            }
        }, 500);
        // With no hot words the hot section and divider are hidden. The history section keeps
        // whatever visibility initData gave it.
        if (hotSearchWords == null || hotSearchWords.data == null || hotSearchWords.data.list == null || hotSearchWords.data.list
                .size() == 0) {
            hotLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            return;
        } else {
            hotSearchFlow.setAdapter(new TagAdapter<String>(hotSearchWords.data.list) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R
                            .layout.item_hot, hotSearchFlow, false);
                    tv.setText(String.valueOf(s));
                    return tv;
                }
            });
        }
    }


    /**
     * 显示搜索结果
     */
    private void showHotelList() {
        // A total of 0 shows the empty-search state. Otherwise the rows are appended, the last
        // row's has_line is cleared, and paging ends once the row count reaches the total.
        // Example: total 3 and a list of 3 gives getDataCount 3 >= 3, so finishWithNoMoreData
        // runs.
        showContentState();
        HotelListData listBean = hotelList.data;
        if (listBean.total == 0) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.mine_img_search, R
                    .string.no_data_mine_search);
            refreshDelayed();
            notifyAdapter();
            return;
        }
        if (hotelList.data.list != null && hotelList.data.list.size() > 0) {
            hotelList.data.list.get(hotelList.data.list.size() - 1).has_line = false;
            appendItems(hotelList.data.list);
        }

        refreshDelayed();
        if (getDataCount() >= listBean.total) {
            finishWithNoMoreData();
        }
        notifyAdapter();
    }

    /**
     * 执行搜索
     */
    private void performSearch() {
        // Surrounding spaces are trimmed, so a box of only spaces counts as empty: it returns to
        // the pre-search panel with no request.
        String searchR = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(searchR)) {
            preLayout.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
            return;
        }
        // The keyboard is dismissed and the loading state is shown before the request. The trimmed
        // text is then saved to history, while requestHotels reads the text from the box itself.
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        preLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        showLoadingState();
        requestHotels(true);
        saveSearchHistory(searchR);
    }

    /**
     * Moves a repeat keyword to the front or inserts a new one, dropping the oldest when ten are
     * stored. Example: [a,b,c] with b gives [b,a,c]; ten entries plus a new k drops the tenth and
     * puts k first. The list is then persisted, redrawn and shown.
     */
    private void saveSearchHistory(String name) {
        if (historyList.contains(name)) {
            historyList.remove(name);
        } else {
            if (historyList.size() >= 10) {
                historyList.remove(historyList.size() - 1);
            }
        }
        historyList.add(0, name);
        PreferenceHelper.getInstance().putString(getContext(), HISTORY_DATA_KEY, JsonUtil.toJson(historyList));
        historyFlow.getAdapter().notifyDataChanged();
        historyLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(hotLayout.getVisibility());
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Only hotel rows appear in this list.
        adapter.register(HotelListItem.class, new HotelListBinder());
    }

    @Override
    public void onDataReady() {
        super.onDataReady();

        // Cancel simply closes the screen.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        historyClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Empties the shared list and stores the empty JSON array, so the next initData
                // finds no history.
                historyList.clear();
                PreferenceHelper.getInstance().putString(getContext(), HISTORY_DATA_KEY, JsonUtil.toJson(historyList));
                historyLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; other editor actions return false so default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    performSearch();

                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the box brings back the pre-search panel and drops any loading or empty
                // overlay. Typing text alone triggers no search.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    preLayout.setVisibility(View.VISIBLE);
                    searchResultLayout.setVisibility(View.GONE);
                    showContentState();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        historyFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // An empty tag is ignored but the click is still consumed.
                if (TextUtils.isEmpty(historyList.get(position))) {
                    return true;
                }
                // The box text is set first because requestHotels takes its name filter from the
                // box. The cursor is moved to the end of that text.
                searchEdit.setText(historyList.get(position));
                searchEdit.setSelection(historyList.get(position).length());
                searchEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                requestHotels(true);
                preLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);
                showLoadingState();
                // The keyword is read before saveSearchHistory reorders the list, and re-saving it
                // moves it to the front.
                saveSearchHistory(historyList.get(position));
                return true;
            }
        });
        hotSearchFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // These tags exist only after showHotSearch bound hotSearchWords.data.list, so the
                // list is non-null here.
                if (TextUtils.isEmpty(hotSearchWords.data.list.get(position))) {
                    return true;
                }
                searchEdit.setText(hotSearchWords.data.list.get(position));
                searchEdit.setSelection(hotSearchWords.data.list.get(position).length());
                searchEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                requestHotels(true);
                preLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);
                showLoadingState();
                saveSearchHistory(hotSearchWords.data.list.get(position));
                return true;
            }
        });
    }

    /**
     * Pull-to-refresh is disabled in initData, so this has nothing to do.
     */
    @Override
    public void onRefreshData() {

    }

    @Override
    public void onRequestSuccess(String requestTag, int code, String errorStr, BaseHaloBean baseBean) {
        super.onRequestSuccess(requestTag, code, errorStr, baseBean);

        // An iRet of "1" means success. Any other value for a known tag falls to the toast of the
        // server's info text, and unknown tags are ignored.
        switch (requestTag) {
            case HOT_SEARCH_REQUEST_TAG:
                if ("1".equals(baseBean.iRet)) {
                    hotSearchWords = (HotSearchWordBean) baseBean;
                    showHotSearch();
                    return;
                }
                break;
            case HOTEL_DATA_REQUEST_TAG:
                if ("1".equals(baseBean.iRet)) {
                    hotelList = (HotelListBean) baseBean;
                    // The page parameter sent with the request tells a new search from a next
                    // page. Example: page "0" sets pageIndex to 1 and clears old rows; the next
                    // load-more then sends pageIndex + 1 = 2.
                    if (hotelList.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        pageIndex = 1;
                        resetData();
                    } else {
                        pageIndex++;
                    }
                    showHotelList();
                    return;
                }
                break;
            default:
                return;
        }
        MessageToaster.show(getContext(), baseBean.info);
    }

    @Override
    public void onRequestFailed(String requestTag, int code, String errorStr, BaseHaloBean baseBean) {
        super.onRequestFailed(requestTag, code, errorStr, baseBean);
        // Failures are toasted only when a reply body exists; the base class handles the rest.
        if (baseBean != null) {
            MessageToaster.show(getContext(), baseBean.info);
        }
    }

    /**
     * 请求搜索列表
     *
     * @param refresh  是否刷新
     */
    private void requestHotels(boolean refresh) {
        // A refresh asks for page "0", otherwise for the page after pageIndex. The name filter is
        // added only for non-blank text, so blank text requests an unfiltered list.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", refresh ? "0" : String.valueOf(pageIndex + 1))
                .add("per_page", "1000")
                .build();
        if (!TextUtils.isEmpty(searchEdit.getText().toString().trim()))
            entity.add("name", searchEdit.getText().toString().trim());
        HaloRequestManager.getInstance(getActivity())
                .send(2001, 4002,
                        refresh ? 3001 : 3002, 5002, HOTEL_DATA_REQUEST_TAG, entity, ApiConfig.hotelListUrl,
                        HotelListBean.class, this);
    }

    @Override
    public void onLoadMoreData() {
        // Fetches the page after pageIndex through the same request path.
        requestHotels(false);
    }
}
