/*
 * Shows a three-year grid of month items for one hall, flags the months that the hall's detail
 * lists as special sale days, and sends the user's pick as a schedule query. initData builds the
 * grid from today's date and shows it right away. loadData asks for the hall detail, and
 * onRequestResult routes each reply by its tag. A successful hall reply reaches applySaleDays,
 * which marks matching months on the same item objects and rebuilds the list. The binder's select
 * callback stores the chosen text, which the submit button passes with hotelId to
 * ScheduleQueryRequest.
 */
package com.peltebex.halorenrenyan.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.hall.bean.HallDetailBeanV2;
import com.peltebex.halorenrenyan.hall.bean.HallDetailDataV2;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallScheduleMonthItem;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFiterItem;
import com.peltebex.halorenrenyan.hotel.bean.HotelDetailBean;
import com.peltebex.halorenrenyan.hotel.binder.CustomFilterBinder;
import com.peltebex.halorenrenyan.manager.helper.ScheduleQueryRequest;
import com.peltebex.halorenrenyan.view.dialog.DialogCallback;
import com.peltebex.app.util.ToastUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloHttpClient;

import me.drakeet.multitype.MultiTypeAdapter;

@NBSInstrumented
public class HotelQueryScheduleActivity extends HaloBaseRecyclerActivity {

    /**
     * Read from the "hotel_id" extra in initView; used as the named "id" URL part of the hotel
     * request and as the hotel key of the schedule query.
     */
    private String hotelId;
    /**
     * Read from the "hall_id" extra in initView and appended as a bare URL part, with no key, in
     * requestHallDetail.
     */
    private String hallId;
    /**
     * One item per year, each holding twelve month items in its list; built in initData and
     * mutated in place by applySaleDays.
     */
    private ArrayList<CustomFiterItem> yearItems;
    private ArrayList<String> stringList = new ArrayList<>();
    /**
     * Last string reported by the binder's select callback; stays empty until the user selects
     * something, and is sent unchanged on submit.
     */
    private String selectedText = "";
    private HotelDetailBean hotelDetail;
    private HallDetailBeanV2 hallDetail;
    private int currentYear;
    private int currentMonth;
    private TextView submitView;
    public NBSTraceUnit traceUnit;
    /**
     * Tags passed with each request so onRequestResult can tell which response arrived.
     */
    private static final String HOTEL_DETAIL_TAG = "REQUEST_HOTEL_DETAIL";
    private static final String HALL_DETAIL_TAG = "REQUEST_HALL_DETAIL";

    /**
     * Starts this screen for one hall of one hotel. The extra keys "hall_id" and "hotel_id" must
     * match the ones read in initView.
     */
    public static void open(Context context, String hall_id, String hotel_id) {
        Intent intent = new Intent(context, HotelQueryScheduleActivity.class);
        intent.putExtra("hall_id", hall_id);
        intent.putExtra("hotel_id", hotel_id);
        ActivityLauncher.start(context, intent, false);
    }


    // 获取酒店详情
    private void requestHotelDetail() {
        // The id goes in as a named URL part, unlike the hall request, which appends its id bare.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("id", hotelId).build();
        // The reply comes back through onRequestResult under HOTEL_DETAIL_TAG, parsed as
        // HotelDetailBean.
        HaloHttpClient.getInstance(this).request(2001, 4002, 3002, 5002,
                HOTEL_DETAIL_TAG, params, ApiConfig.HOTEL_DETAIL, HotelDetailBean.class, this);
    }

    // 获取宴会厅详情
    private void requestHallDetail() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart(hallId).build();
        HaloHttpClient.getInstance(this).request(2001, 4002, 3002, 5002,
                HALL_DETAIL_TAG, params, ApiConfig.HALL_DETAIL, HallDetailBeanV2.class, this);
    }


    // 填充特别档期
    private void applySaleDays() {
        // With no hall detail or no data, nothing happens here: the grid from initData stays and
        // the content state is not set.
        if (hallDetail != null && hallDetail.data != null) {
            showContentState();
            HallDetailDataV2 data = hallDetail.data;
            List<HallScheduleMonthItem> listTemp = new ArrayList<>();
            // Each month string is read as YYYY-MM: characters 0–3 give the year and characters
            // 5–6 the two-digit month. A shorter string makes substring throw, and a non-numeric
            // year makes parseInt throw.
            if (data.sale_day != null && data.sale_day.size() > 0) {
                listTemp.addAll(data.sale_day);
                int tSize = listTemp.size();
                for (int j = 0; j < tSize; j++) {
                    String monthStr = listTemp.get(j).month;
                    int year = Integer.parseInt(monthStr.substring(0, 4));
                    String month = monthStr.substring(5, 7);
                    // Only the three years built in initData are searched, so sale days
                    // outside them mark nothing. yearItems must already exist.
                    int len = yearItems.size();
                    for (int i = 0; i < len; i++) {
                        int tempYear = yearItems.get(i).year;
                        List<CustomFiterItem> items = yearItems.get(i).list;
                        int size = items.size();
                        for (int i1 = 0; i1 < size; i1++) {
                            CustomFiterItem item = items.get(i1);
                            String tempMonth = "";
                            // Pads single-digit months so they match the two-digit text, e.g.
                            // month 3 becomes "03" and matches a sale month "03".
                            if (item.month < 10) {
                                tempMonth = "0" + item.month;
                            } else {
                                tempMonth = item.month + "";
                            }
                            // Flags are only ever set and never cleared, so a second call keeps
                            // the earlier marks.
                            if (year == tempYear && month.equals(tempMonth)) {
                                item.is_special_sale = true;
                            }
                        }
                    }
                }
            }
            // Clears and re-appends the same year items so the adapter redraws the months flagged
            // above.
            resetData();
            appendItems(yearItems);
            notifyAdapter();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state lasts until a hall reply arrives; applySaleDays switches to content on
        // success.
        showLoadingState();
        requestHallDetail();
    }

    @Override
    public void onLoadMoreData() {
    }

    @Override
    public void onRequestResult(String flag, int requestCode, String message, BaseHaloBean baseHaloBean) {
        super.onRequestResult(flag, requestCode, message, baseHaloBean);
        if (HALL_DETAIL_TAG.equals(flag)) {
            // An iRet of "1" counts as success; any other value is treated as a failure.
            if ("1".equals(baseHaloBean.iRet)) {
                hallDetail = (HallDetailBeanV2) baseHaloBean;
                applySaleDays();
            } else {
                // A failed hall reply shows the error state and a toast with the server's info
                // text.
                showStateError(0, null);
                ToastUtil.show(PelteBexApplication.getInstance(), baseHaloBean.info);
            }
        } else if (HOTEL_DETAIL_TAG.equals(flag)) {
            if ("1".equals(baseHaloBean.iRet)) {
                hotelDetail = (HotelDetailBean) baseHaloBean;
            } else {
                ToastUtil.show(getActivity(), baseHaloBean.info);
            }
        }
    }

    @Override
    public void onRequestError(String flag, int requestCode, String message, BaseHaloBean baseHaloBean) {
        super.onRequestError(flag, requestCode, message, baseHaloBean);
        // A request failure of either kind gets the same treatment: base handling, then a toast of
        // the response info.
        ToastUtil.show(getActivity(), baseHaloBean.info);
    }

    @Override
    public void onRefreshData() {
    }

    @Override
    public void setupAdapter(MultiTypeAdapter mAdapter) {
        // One binder renders every CustomFiterItem; the string it reports on selection is stored
        // as is, with no check here.
        mAdapter.register(CustomFiterItem.class, new CustomFilterBinder().setOnFilterSelectListener(new CustomFilterBinder.OnFilterSelectListener() {
            @Override
            public void onSelect(String str) {
                selectedText = str;
            }
        }));
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hotel_query_schedule);
    }

    @Override
    public void initView() {
        super.initView();
        setCenterTitle("档期查询");
        submitView = (TextView) findViewById(R.id.tv_submit_query);
        hallId = getIntent().getStringExtra("hall_id");
        hotelId = getIntent().getStringExtra("hotel_id");
        // Pull-to-refresh and load-more are both off, which is why onRefreshData and
        // onLoadMoreData are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        submitView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 档期查询
                ScheduleQueryRequest request = new ScheduleQueryRequest(HotelQueryScheduleActivity.this);
                // Opens the query with source "hotel", the screen tag, the hotel id and the
                // current selection; nothing extra runs on success.
                request.show("hotel", "TAG_HALL_QUERY_SCHEDULE", hotelId, selectedText).setDialogCallback(new DialogCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onCancel() {
                        // Hides the soft keyboard once the query dialog is cancelled.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base setup is inside the measured span; the
        // end mark follows it.
        NBSTraceEngine.startTracing(HotelQueryScheduleActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HotelQueryScheduleActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HotelQueryScheduleActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HotelQueryScheduleActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(HotelQueryScheduleActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HotelQueryScheduleActivity.class.getName());
        super.onStop();
    }

    @Override
    public void initData() {
        super.initData();
        yearItems = new ArrayList<>();
        // get current year
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the 1–12 values given to month
        // items.
        currentMonth = c.get(Calendar.MONTH) + 1;
        // add years
        for (int i = 0; i < 3; i++) {

            int tYear = currentYear + i;
            CustomFiterItem tYearItem = new CustomFiterItem();
            tYearItem.title = tYear + "";
            tYearItem.year = tYear;
            // add month
            int maxMonth = 12;
            List<CustomFiterItem> month = new ArrayList<>();
            for (int j = 0; j < maxMonth; j++) {
                CustomFiterItem item = new CustomFiterItem();
                item.title = (j + 1) + "";
                item.year = tYear;
                item.month = j + 1;
                // In the current year, months before today's month are unchecked; every month of
                // later years is checked. With currentMonth 5, months 1–4 are unchecked and 5–12
                // checked.
                if (!(tYear == currentYear && item.month < currentMonth)) {
                    item.is_checked = true;
                } else {
                    item.is_checked = false;
                }
                month.add(item);
            }
            tYearItem.list = month;
            yearItems.add(tYearItem);
        }
        // The grid shows at once, before any sale days are known.
        appendItems(yearItems);
        notifyAdapter();
    }

}
