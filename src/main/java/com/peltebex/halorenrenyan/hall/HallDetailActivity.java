/*
 * Shows the detail screen for one hall. start or startWithHotel put the hall id, and optionally a
 * hotel id, into the intent; initData reads them, and initAdapters builds the list and wires the
 * title-bar and bottom-bar buttons. loadData2 shows the empty state and sends the detail request.
 * Its response comes back through onRequestResult to bindDetail, which refills items and resets
 * the favourite state from the server. A scroll listener fades the title bar in and switches
 * between transparent and opaque icon sets at half opacity. collected and navShown together pick
 * one of four collect icons, so every path that changes either value must repaint the icon.
 */
package com.peltebex.halorenrenyan.hall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseShareActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.UserInfoStore;
import com.peltebex.halorenrenyan.hall.bean.HallAttachData;
import com.peltebex.halorenrenyan.hall.bean.HallDetailBean;
import com.peltebex.halorenrenyan.hall.bean.HallDetailData;
import com.peltebex.halorenrenyan.hall.bean.HallScheduleItem;
import com.peltebex.halorenrenyan.hall.bean.HallScheduleViewBinder;
import com.peltebex.halorenrenyan.hall.bean.HallTopInfoItem;
import com.peltebex.halorenrenyan.hall.bean.HallTopInfoViewBinder;
import com.peltebex.halorenrenyan.hall.calendar.HallCalendarDataBuilder;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarMonthItem;
import com.peltebex.halorenrenyan.hall.detail.HallAttachBinder;
import com.peltebex.halorenrenyan.homepage.beanv3.BannerBean;
import com.peltebex.halorenrenyan.homepage.binder.BannerBinder;
import com.peltebex.halorenrenyan.hotel.adapter.NotifyAdapter;
import com.peltebex.halorenrenyan.hotel.bean.TopCoverBean;
import com.peltebex.halorenrenyan.hotel.cover.TopCoverBinder;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.manager.module.CollectionRequest;
import com.peltebex.halorenrenyan.manager.module.ImConversationLoader;
import com.peltebex.halorenrenyan.view.ReserveDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.taobao.library.VerticalBannerView;
import com.taobao.library.VerticalBannerHelper;

import java.util.ArrayList;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.base.bean.BaseLoginBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.preference.PreferenceHelper;
import library.util.common.ListUtils;
import library.util.common.MessageToaster;
import library.util.common.PhoneUtils;
import library.util.preference.PreferenceHelper;
import library.util.common.StatusBarUtil;
import library.view.LoadingImageView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Uses immersionBar, rootView, showShareDialog and the showEmptyState/showContentState helpers
 * inherited from HaloBaseShareActivity. Passes itself as the callback for every request, so all
 * responses arrive in onRequestResult.
 */
@NBSInstrumented
public class HallDetailActivity extends HaloBaseShareActivity {

    /**
     * Request codes handed to the request manager and matched in onRequestResult's switch; they
     * must stay compile-time constants to be usable as case labels.
     */
    private static final String hallDetailRequest = "REQUEST_HALL_DETAIL";
    private static final String collectionRequest = "REQUEST_COLLECTION";
    private static final String cancelCollectRequest = "REQUEST_CANCEL_COLLECT";
    /**
     * Adapter over items; bindDetail registers the schedule binder on it after the first response
     * arrives.
     */
    private MultiTypeAdapter adapter;
    /**
     * Given to the adapter once in initAdapters; bindDetail clears and refills this same list in
     * place, then calls notifyDataSetChanged.
     */
    private Items items = new Items();
    /**
     * Running sum of the dy values from the scroll listener, in pixels; bindDetail does not reset
     * it when the list is rebuilt.
     */
    private int scrollY = 0;
    /**
     * True while the opaque title bar is showing; only showOpaqueBar and showTransparentBar set
     * it, and the collect-icon choice reads it.
     */
    private boolean navShown = false;
    private HLTextView nameView;
    private LinearLayout tabLayout;
    private View topLine;
    private View topBackground;
    /**
     * Read from the "id" extra; it becomes the hall_id URL part of the detail request and is
     * passed to the schedule binder.
     */
    private String hallId;
    /**
     * Null when the screen was opened with start, since only startWithHotel puts "hotel_id".
     */
    private String hotelId;
    private LinearLayoutManager layoutManager;
    private FrameLayout titleBar2;
    private int titleBarHeight;
    ImageView backButton;
    ImageView collectButton;
    ImageView shareButton;
    private TextView joinButton;
    private TextView scheduleButton;
    /**
     * Favourite state; bindDetail sets it from detail.is_favorite, and only a successful collect
     * or cancel response changes it afterwards.
     */
    private boolean collected;
    /**
     * Null until a successful detail response; the click handlers check it before use, so taps
     * made earlier do nothing.
     */
    private HallDetailBean detailBean;
    private LinearLayout bottomLayout;
    private VerticalBannerView noticeBanner;
    /**
     * Assigned the first time bindDetail runs, so the schedule binder is registered once and keeps
     * the hotel id and table counts from that first response.
     */
    private HallScheduleViewBinder scheduleParams;
    private LinearLayout serviceLayout;
    private LinearLayout phoneLayout;

    /**
     * Passes only the hall id, so hotelId stays null and HallTopInfoViewBinder is built with null.
     */
    public static void start(Context context, String hallId) {
        Intent intent = new Intent(context, HallDetailActivity.class);
        intent.putExtra("id", hallId);
        ActivityLauncher.launch(context, intent, false);
    }

    /**
     * Same as start, but also passes the hotel id that initAdapters gives to
     * HallTopInfoViewBinder.
     */
    public static void startWithHotel(Context context, String hallId, String hotelId) {
        Intent intent = new Intent(context, HallDetailActivity.class);
        intent.putExtra("id", hallId);
        intent.putExtra("hotel_id", hotelId);
        ActivityLauncher.launch(context, intent, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // hotelId is read here and later passed to HallTopInfoViewBinder in initAdapters, so it
        // must be set before initAdapters runs.
        setContentView(R.layout.activity_hall_detail);
        hallId = getIntent().getStringExtra("id");
        hotelId = getIntent().getStringExtra("hotel_id");
        // Status bar height plus 44dp in pixels; for example, a 72 px status bar plus 132 px (44dp
        // at density 3) gives 204.
        titleBarHeight = StatusBarUtil.getStatusBarHeight((Context) getActivity()) + DisplayUtil.dp2px(this, 44.0f);
    }

    @Override
    public void onRequestResult(String requestCode, int status, String message, BaseHaloBean result) {
        super.onRequestResult(requestCode, status, message, result);
        switch (requestCode) {
            case hallDetailRequest:
                // An iRet of "1" means success. Any other value, including null, takes the failure
                // branch.
                if ("1".equals(result.iRet)) {
                    detailBean = (HallDetailBean) result;
                    bindDetail();
                } else {
                    // On failure, switches away from the empty state set by loadData2 and toasts
                    // the server's info text.
                    showContentState();
                    ToastUtil.show(PelteBexApplication.getInstance(), result.info);
                }
                break;
            case collectionRequest:
                // The server message is toasted whether or not the call succeeded; collected
                // changes only when iRet is "1".
                MessageToaster.show(getContext(), result.info);
                if ("1".equals(result.iRet)) {
                    // The icon is refreshed here because showOpaqueBar/showTransparentBar only repaint it
                    // when the bar state flips.
                    collected = true;
                    updateCollectIcon();
                }
                break;
            case cancelCollectRequest:
                MessageToaster.show(getContext(), result.info);
                if ("1".equals(result.iRet)) {
                    collected = false;
                    updateCollectIcon();
                }
                break;
        }
    }

    /**
     * Picks one of four collect icons from collected and navShown; these must match the ones in
     * showOpaqueBar and showTransparentBar.
     */
    private void updateCollectIcon() {
        // For example, a collected hall with the transparent bar gets the shaded selected icon,
        // and with the opaque bar the pink one.
        if (collected) {
            if (navShown) {
                collectButton.setImageResource(R.drawable.navbar_btn_collect_pink);
            } else {
                collectButton.setImageResource(R.drawable.sale_btn_collection_shade_black_selected);
            }
        } else {
            if (navShown) {
                collectButton.setImageResource(R.drawable.navbar_btn_collect_black);
            } else {
                collectButton.setImageResource(R.drawable.navbar_btn_collect);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).init();
        }
    }

    @Override
    protected boolean useStatusBarView() {
        return false;
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_hotel);
        // Created before the null check, so bindDetail's register and notify calls have an adapter
        // even without the RecyclerView.
        adapter = new MultiTypeAdapter();
        if (recyclerView != null) {
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            adapter = new MultiTypeAdapter();
            // Four binders are registered up front. HallScheduleItem's binder is added in
            // bindDetail because it needs the hotel id and table counts from the response.
            adapter.register(TopCoverBean.class, new TopCoverBinder());
            adapter.register(HallTopInfoItem.class, new HallTopInfoViewBinder(hotelId));
            adapter.register(HallAttachData.class, new HallAttachBinder());
            adapter.register(BannerBean.class, new BannerBinder());
            adapter.setItems(items);
            recyclerView.setAdapter(adapter);
        }
        titleBar2 = (FrameLayout) findViewById(R.id.fl_titlebar);
        nameView = (HLTextView) findViewById(R.id.tv_hall_name);
        topBackground = findViewById(R.id.bg_top);
        tabLayout = (LinearLayout) findViewById(R.id.ll_tab);
        topLine = findViewById(R.id.top_line);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_sale_btn_service);
        // Opens a conversation only when detail data containing a card has arrived; before that
        // the tap is ignored.
        serviceLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (detailBean != null) {
                    if (detailBean.data != null) {
                        if (detailBean.data.card != null) {
                            ImConversationLoader loader = new ImConversationLoader(HallDetailActivity.this);
                            loader.setSourceTag("hl_card").setCardInfo(detailBean.data.card).loadImIds("hall_detail");
                        }
                    }
                }
            }
        });
        phoneLayout = (LinearLayout) findViewById(R.id.ll_sale_btn_phone);
        phoneLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The phone number comes from the "service_phone" preference, not from the hall
                // detail response.
                String phone = PreferenceHelper.getInstance().getString(getContext(), "service_phone");
                PhoneUtils.call(v.getContext(), phone);
            }
        });
        joinButton = (TextView) findViewById(R.id.tv_join_now);
        scheduleButton = (TextView) findViewById(R.id.tv_query_schedule);
        backButton = (ImageView) findViewById(R.id.iv_sale_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collectButton = (ImageView) findViewById(R.id.iv_sale_btn_collection);
        // Ignored until detail data is loaded. Sends a cancel or a record request depending on
        // collected, and the response returns to onRequestResult under the matching code.
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean != null && detailBean.data != null) {
                    CollectionRequest request = new CollectionRequest(HallDetailActivity.this, HallDetailActivity.this);
                    if (collected) {
                        request.requestModuleCollection(detailBean.data.id, cancelCollectRequest, "hall");
                    } else {
                        request.requestRecordCollection(detailBean.data.id, collectionRequest, "hall");
                    }
                }
            }
        });
        shareButton = (ImageView) findViewById(R.id.iv_sale_btn_share);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_float_bottom);
        noticeBanner = (VerticalBannerView) findViewById(R.id.vb_notify);
        // title bar covers the status bar plus 44dp
        int total = StatusBarUtil.getStatusBarHeight((Context) getActivity()) + DisplayUtil.dp2px(this, 44.0f);
        // Sets the title bar height in pixels so it spans the status bar area as well as the bar
        // itself.
        titleBar2.getLayoutParams().height = total;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Summing every dy keeps scrollY equal to the offset from the top, as long as no
                // scroll is missed.
                scrollY += dy;
                // The fade starts after 200 px and is complete at 200 + total. With total 204,
                // scrollY 302 gives 0.5, while scrollY 500 gives about 1.47, which is clamped to
                // 1.
                float alp = 1.0f * (scrollY - 200) / total;
                if (alp > 1) {
                    alp = 1;
                } else if (alp < 0) {
                    alp = 0;
                }
                // The navShown guards mean icons and status-bar text are repainted only when alpha
                // crosses 0.5, not on every scroll event.
                if (alp > 0.5 && !navShown) {
                    showOpaqueBar();
                } else if (alp <= 0.5 && navShown) {
                    showTransparentBar();
                }
                // Alpha is written only when it changes. At scrollY 200 or less it stays 0, so the
                // background and hall name remain hidden.
                if (alp != topBackground.getAlpha()) {
                    topBackground.setAlpha(alp);
                    nameView.setAlpha(alp);
                }
            }
        });
        // Matches scrollY 0 before any scroll event arrives: hidden background, transparent bar,
        // with the tabs and divider gone.
        topBackground.setAlpha(0.0f);
        showTransparentBar();
    }

    /**
     * Switches to dark icons and dark status-bar text, shows the tabs and divider, and sets
     * navShown so the listener does not call this again until alpha drops to 0.5 or below.
     */
    private void showOpaqueBar() {
        backButton.setImageResource(R.drawable.navbar_btn_back_black);
        if (collected) {
            collectButton.setImageResource(R.drawable.navbar_btn_collect_pink);
        } else {
            collectButton.setImageResource(R.drawable.navbar_btn_collect_black);
        }
        shareButton.setImageResource(R.drawable.navbar_btn_share_black);
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true).init();
        }
        navShown = true;
        tabLayout.setVisibility(View.VISIBLE);
        topLine.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showOpaqueBar: light icons and status-bar text, tabs and divider hidden, and
     * navShown cleared.
     */
    private void showTransparentBar() {
        backButton.setImageResource(R.drawable.navbar_btn_back);
        if (collected) {
            collectButton.setImageResource(R.drawable.sale_btn_collection_shade_black_selected);
        } else {
            collectButton.setImageResource(R.drawable.navbar_btn_collect);
        }
        shareButton.setImageResource(R.drawable.navbar_btn_share);
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).init();
        }
        navShown = false;
        tabLayout.setVisibility(View.GONE);
        topLine.setVisibility(View.GONE);
    }

    @Override
    public void loadData2() {
        super.loadData2();
        showEmptyState();
        requestDetail();
    }

    private void requestDetail() {
        // The hall id goes into the request as a URL part under hall_id.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("hall_id", hallId).build();
        // The response is parsed as HallDetailBean and delivered to this activity's
        // onRequestResult under hallDetailRequest.
        HaloRequestManager.getInstance(this).send(2001,
                4002, 3002, 5002, hallDetailRequest, entity, ApiConfig.hotelHallV4Url, HallDetailBean.class, this);
    }

    /**
     * Rebuilds the whole list from detailBean and returns silently if the bean or its data is
     * missing. hotel is dereferenced, so it must be present.
     */
    private void bindDetail() {
        if (detailBean == null) {
            return;
        }
        if (detailBean.data == null) {
            return;
        }
        showContentState();
        HallDetailData detail = detailBean.data;
        // Only "1" counts as favourited; null or any other value clears collected, so each
        // response resets it from the server.
        if ("1".equals(detail.is_favorite)) {
            collected = true;
        } else {
            collected = false;
        }
        updateCollectIcon();
        // Registered only once; later responses reuse the first binder with its first hotel id and
        // table counts.
        if (scheduleParams == null) {
            HallScheduleViewBinder params = new HallScheduleViewBinder(hallId, detail.hotel.id,
                    detail.table_num, detail.min_order_table_num);
            scheduleParams = params;
            adapter.register(HallScheduleItem.class, params);
        }
        nameView.setText(detail.name);
        // The share button is made visible only when share_is_able is "1"; otherwise this code
        // leaves its visibility unchanged.
        if (detail.share != null) {
            if (detail.share.share_is_able != null) {
                if (detail.share.share_is_able.equals("1")) {
                    findViewById(R.id.fl_sale_btn_share).setVisibility(View.VISIBLE);
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (detail.share != null) {
                                showShareDialog(detail.share);
                            }
                        }
                    });
                }
            }
        }
        int hall_click = PreferenceHelper.getInstance().getInt(this, "hall_detail_count", 0);
        Log.e("hall_detail_count1", "" + hall_click);
        // A user who is not logged in is sent to quick login. Otherwise the reservation dialog
        // opens with the stored user phone, the hotel id, the stored shop_id and the discount
        // list.
        joinButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!BaseLoginBean.isLogin()) {
                    LoginNavigator.getInstance().launchQuickLogin(HallDetailActivity.this);
                } else {
                    new ReserveDialog(getContext(), rootView, "TAG_HALL").setListener(new ReserveDialog.ReserveDialogListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                            // Forces the soft keyboard hidden after the dialog closes.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }

                    }).show(UserInfoStore.getUserInfo(getContext()).phone,
                            "reserve_hotel", detail.hotel.id, AddressStore.get("shop_id"), detail.discount);
                }
            }
        });
        // Runs only when detail.card is present. It opens a conversation whose source tag is a
        // Chinese message asking for this hall's schedule.
        scheduleButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (detail.card != null) {
                    ImConversationLoader loader = new ImConversationLoader(HallDetailActivity.this);
                    loader.setSourceTag("你好，我想查询\"" + detail.name + "\"的档期").loadImIds("hall_detail");
                }
            }
        });

        // Row order is cover, top info, optional schedule, attachments, bottom banner. Clearing
        // first keeps a repeated response from duplicating rows.
        items.clear();
        TopCoverBean topCoverBean = new TopCoverBean();
        topCoverBean.cover = detail.cover;
        topCoverBean.type = "hall";
        items.add(topCoverBean);
        items.add(new HallTopInfoItem(detail));
        // preselect the first day of the first month that has schedule entries
        if (!ListUtils.isEmpty(detail.schedule)) {
            // Only the first month returned is inspected. If none of its days has entries, no day
            // is selected and select_item stays as built.
            List<HallCalendarMonthItem> list = HallCalendarDataBuilder.buildMonths(detail.schedule);
            for (int j = 0; j < list.get(0).list.size(); j++) {
                if (!ListUtils.isEmpty(list.get(0).list.get(j).getList())) {
                    list.get(0).list.get(j).is_selected = true;
                    list.get(0).select_item = list.get(0).list.get(j);
                    break;
                }
            }
            items.add(new HallScheduleItem(list));
        }
        // The attachment and banner rows are always added, even when detail.attach or
        // detail.bottom_img is empty or null.
        HallAttachData attachData = new HallAttachData();
        attachData.list = detail.attach;
        items.add(attachData);
        BannerBean bannerBean = new BannerBean();
        bannerBean.banner = detail.bottom_img;
        bannerBean.default_img_type = LoadingImageView.Type.MIDDLE;
        items.add(bannerBean);
        // A full refresh is used because every row may have changed.
        adapter.notifyDataSetChanged();
        // The bottom bar with the scrolling notice is shown only when discount has entries.
        // VerticalBannerHelper gets the discount list and a NotifyAdapter built over an empty
        // list.
        if (ListUtils.isEmpty(detail.discount)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            VerticalBannerHelper.show(noticeBanner, detail.discount, new NotifyAdapter(this, new ArrayList<>()));
        }
    }

    //region NBSTraceUnit
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end mark follows it, so the base class's
        // setup falls inside the measured span.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);


        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the monitoring agent, then returns the superclass result
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end marks bracket super.onRestart; the same pattern is used in onResume.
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
        // Tells the agent's state monitor the activity started before super.onStart, and marks the
        // end after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());

        super.onStart();


        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the agent's state monitor before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
    //endregion
}
