/*
 * Shows one banquet hall's details, with a horizontal menu for switching between the halls of the
 * same hotel. Launch extras give the hall id, hotel id and a flag, and initContentView reads them.
 * initView then builds the views and registers row binders. initData sends the hall-list and
 * hall-detail requests, and their answers return through onRequestSuccess, told apart by tag. The
 * list answer marks and scrolls to the current hall. The detail answer rebuilds the shared items
 * list in bindHallDetail. Picking another hall swaps hallId and sends the detail request again, so
 * the same path repaints the page. Collection state lives in isCollected and is drawn on both the
 * title-bar icon and the top-info icon.
 */
package com.peltebex.halorenrenyan.hall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLLinearLayoutManager;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseShareActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.hall.bean.HallAttachData;
import com.peltebex.halorenrenyan.hall.bean.HallDetailBeanV2;
import com.peltebex.halorenrenyan.hall.bean.HallDetailDataV2;
import com.peltebex.halorenrenyan.hall.bean.HallScheduleItem;
import com.peltebex.halorenrenyan.hall.bean.HallScheduleViewBinder;
import com.peltebex.halorenrenyan.hall.bean.HallTopInfoItemV2;
import com.peltebex.halorenrenyan.hall.bean.HallTopInfoViewBinder;
import com.peltebex.halorenrenyan.hall.bean.HallTypeBean;
import com.peltebex.halorenrenyan.hall.bean.HallTypeItem;
import com.peltebex.halorenrenyan.hall.bean.HousePlan;
import com.peltebex.halorenrenyan.hall.detail.HallAttachBinder;
import com.peltebex.halorenrenyan.hall.binder.HallDetailViewBinder;
import com.peltebex.halorenrenyan.hall.binder.HallTypeViewBinder;
import com.peltebex.halorenrenyan.hall.binder.HousePlanViewBinder;
import com.peltebex.halorenrenyan.hall.calendar.HallCalendarDataBuilder;
import com.peltebex.halorenrenyan.hotel.HotelQueryScheduleActivity;
import com.peltebex.halorenrenyan.hotel.bean.HotelDetailBean;
import com.peltebex.halorenrenyan.manager.helper.CardShareRequest;
import com.peltebex.halorenrenyan.manager.module.CollectionRequest;
import com.peltebex.halorenrenyan.manager.helper.PhoneCallRequest;
import com.peltebex.halorenrenyan.manager.helper.ScheduleQueryRequest;
import com.peltebex.halorenrenyan.manager.module.bean.CollectBean;
import com.peltebex.halorenrenyan.view.dialog.DialogCallback;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import library.util.preference.PreferenceHelper;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.util.ToastUtil;

import java.util.List;

import library.base.bean.BaseHaloBean;
import library.base.bean.BaseLoginBean;
import library.bean.EndItem;
import library.bean.EndItemBinder;
import library.http.HLRequestParamsEntity;
import library.http.HaloHttpClient;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@NBSInstrumented
public class HallDetailActivityV2 extends HaloBaseShareActivity {

    /**
     * Each request hands its tag to the HTTP client, and the callbacks switch on that string, so
     * the four values must stay distinct.
     */
    private static final String REQUEST_HALL_DETAIL_TAG = "REQUEST_HALL_DETAIL";
    private static final String REQUEST_COLLECTION_TAG = "REQUEST_COLLECTION";
    private static final String REQUEST_HALL_LIST_TAG = "REQUEST_HALL_LIST_V1";
    private static final String REQUEST_HOTEL_DETAIL_TAG = "REQUEST_HOTEL_DETAIL";
    private FrameLayout titleBarLayout;
    private MultiTypeAdapter mainAdapter;
    /**
     * The same instance is handed to mainAdapter in initView and then cleared and refilled by
     * bindHallDetail, so it must be changed in place and never reassigned.
     */
    private Items items = new Items();
    private LinearLayout serviceLayout;
    private LinearLayout phoneLayout;
    private RecyclerView typeMenuView;
    ImageView backButton;
    private View topBackgroundView;
    private LinearLayout tabLayout;
    private View topLineView;
    /**
     * Records which title style was applied last; updateCollectIcon reads it to choose the white
     * or black icon when the hall is not collected. It starts true, matching the black-icon style.
     */
    private boolean isTitleOpaque = true;

    ImageView collectButton;
    ImageView shareButton;

    /**
     * Starts as the "id" extra and is replaced whenever another hall is picked in the type menu.
     * The detail request, the hall-list matching and the schedule query all read it.
     */
    private String hallId;
    private HallDetailBeanV2 hallDetail;
    /**
     * Null until the hall-list response arrives. The type-menu listener walks it, which only
     * happens after its items are on screen.
     */
    private List<HallTypeItem> hallTypes;
    private HallTypeItem selectedHallType;
    private String hotelId;
    private int tabIndex = 0;
    private TextView joinNowView;
    private boolean isCollected;
    /**
     * Set only when the top-info row's collect icon is tapped, so it stays null until then; this
     * is why updateCollectIcon null-checks it.
     */
    private ImageView collectIconView;
    private TextView queryScheduleView;
    private HLTextView hallNameView;
    private LinearLayout bottomLayout;
    private MultiTypeAdapter typeAdapter;
    private Items typeItems;
    private HotelDetailBean hotelDetail;
    private boolean isHotelDetail;
    private HallScheduleViewBinder scheduleProvider;
    public NBSTraceUnit _nbs_trace;

    /**
     * Switches the title bar to white icons with light status-bar text and hides the tab strip and
     * its divider. The collected icon is the same in both styles, so only the uncollected case
     * changes. The flag set here steers later updateCollectIcon calls.
     */
    private void applyTransparentTitleStyle() {
        backButton.setImageResource(R.drawable.nav_btn_back_white);
        if (isCollected) {
            collectButton.setImageResource(R.drawable.nav_btn_collect_s);
        } else {
            collectButton.setImageResource(R.drawable.nav_btn_collect_white);
        }
        shareButton.setImageResource(R.drawable.nav_btn_share_white);
        ImmersionBar immersionBar = this.immersionBar;
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).init();
        }
        isTitleOpaque = false;
        tabLayout.setVisibility(View.GONE);
        topLineView.setVisibility(View.GONE);
    }

    /**
     * Builds the horizontal hall menu. A tap makes that hall the only selected one, redraws and
     * scrolls to it, then loads its details under the new hallId. It uses typeMenuView, so it must
     * run after that view is looked up.
     */
    private void setupTypeMenu() {
        typeAdapter = new MultiTypeAdapter();
        typeItems = new Items();
        HallTypeViewBinder hallTypeViewBinder = new HallTypeViewBinder();
        hallTypeViewBinder.setOnTypeSelectListener(new HallTypeViewBinder.OnTypeSelectListener() {
            @Override
            public void onTypeSelected(HallTypeItem item) {
                // Tapping the hall already shown does nothing, which avoids a repeat detail
                // request.
                if (item.is_selected) return;
                for (HallTypeItem typeItem : hallTypes) {
                    // Compares by reference, so exactly the tapped entry is flagged and every
                    // other entry is cleared.
                    typeItem.is_selected = (typeItem == item);
                }
                typeAdapter.notifyDataSetChanged();
                typeMenuView.scrollToPosition(hallTypes.indexOf(item));
                hallId = item.id;
                requestHallDetail();
            }
        });
        typeAdapter.register(HallTypeItem.class, hallTypeViewBinder);
        typeAdapter.setItems(typeItems);
        // 使用自定义的 HLLinearLayoutManager 类
        typeMenuView.setLayoutManager(new HLLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        typeMenuView.setAdapter(typeAdapter);
    }

    /**
     * Puts hallId into the request URL and sends it. The answer comes back to this activity under
     * REQUEST_HALL_DETAIL_TAG.
     */
    private void requestHallDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("", hallId)
                .build();
        HaloHttpClient.getInstance(this)
                .request(2001, 4002, 3002, 5002, REQUEST_HALL_DETAIL_TAG, entity,
                        ApiConfig.HALL_DETAIL_URL, HallDetailBeanV2.class, this);
    }

    /**
     * Builds the URL from the hotel id and then the literal "hall", in that order. The answer
     * arrives under REQUEST_HALL_LIST_TAG and fills the type menu.
     */
    private void requestHallTypes() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(hotelId)
                .addUrlPart("hall")
                .build();
        HaloHttpClient.getInstance(this)
                .request(2001, 4002, 3002, 5002, REQUEST_HALL_LIST_TAG, entity,
                        ApiConfig.HALL_LIST_URL, HallTypeBean.class, this);
    }

    /**
     * Fetches the hotel record by hotelId. A successful answer is kept in hotelDetail.
     */
    private void requestHotelDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", hotelId)
                .build();
        HaloHttpClient.getInstance(this)
                .request(2001, 4002, 3002, 5002, REQUEST_HOTEL_DETAIL_TAG, entity,
                        ApiConfig.HOTEL_DETAIL_URL, HotelDetailBean.class, this);
    }

    /**
     * Both requests go out together and may answer in either order. Each success handler calls
     * showContentState, so whichever answer comes first ends the loading state.
     */
    @Override
    public void initData() {
        super.initData();
        showLoadingState();
        requestHallTypes();
        requestHallDetail();
    }

    /**
     * A collected hall gets the filled icon in both places. Otherwise the top-info icon is always
     * black, while the title icon follows the current title style. Example: not collected with the
     * transparent title gives a white title icon and a black card icon.
     */
    private void updateCollectIcon() {
        if (isCollected) {
            collectButton.setImageResource(R.drawable.nav_btn_collect_s);
            if (collectIconView != null) {
                collectIconView.setImageResource(R.drawable.nav_btn_collect_s);
            }
        } else {
            if (collectIconView != null) {
                collectIconView.setImageResource(R.drawable.nav_btn_collect_black);
            }
            if (isTitleOpaque) {
                collectButton.setImageResource(R.drawable.nav_btn_collect_black);
            } else {
                collectButton.setImageResource(R.drawable.nav_btn_collect_white);
            }
        }
    }

    /**
     * Does nothing when the response carries no data. Otherwise it shows content, sets
     * isCollected, wires the share, join and schedule buttons, and rebuilds the rows in a fixed
     * order: header, top info, optional schedule, optional plan, optional attachments, end marker.
     */
    private void bindHallDetail() {
        if (hallDetail == null || hallDetail.data == null)
            return;
        showContentState();
        HallDetailDataV2 hallData = hallDetail.data;
        // Only the exact string "1" counts as collected; null or any other value clears the state.
        if ("1".equals(hallData.is_favorite)) {
            isCollected = true;
        } else {
            isCollected = false;
        }
        // A new binder is made for each response so it wraps the data of the hall now shown.
        scheduleProvider = new HallScheduleViewBinder(hallDetail.data).setOnScheduleClickListener(new HallScheduleViewBinder.OnScheduleClickListener() {
            @Override
            public void onScheduleClick(HallScheduleItem schedule) {
                // The tapped schedule is not used; the sale detail opens with the whole hall's
                // data.
                SpecialSaleDetailActivity.start(HallDetailActivityV2.this.getContext(), hallDetail.data, "");
            }
        });
        mainAdapter.register(HallScheduleItem.class, scheduleProvider);

        // Sharing appears only when the share block exists and share_is_able is exactly "1".
        // Otherwise the button is hidden and its listener removed, so a hall that was shown
        // earlier cannot still be shared after a switch.
        if (hallData.share != null && (hallData.share.share_is_able != null && hallData.share.share_is_able.equals("1"))) {
            findViewById(R.id.fl_sale_btn_share).setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Checks again at click time before opening the share dialog.
                    if (hallData.share != null) {
                        showShareDialog(hallData.share);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            findViewById(R.id.fl_sale_btn_share).setVisibility(View.GONE);
            shareButton.setOnClickListener(null);
        }

        Log.e("hall_detail_count1", "" + PreferenceHelper.getInstance().getInt(this, "hall_detail_count", 0));

        joinNowView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // A visitor who is not logged in is sent to login, and the request dialog is
                // skipped.
                if (!BaseLoginBean.isLogin()) {
                    LoginNavigator.getInstance().launchLogin(HallDetailActivityV2.this);
                    return;
                }
                // Takes the hotel id from the response's hotel object, not from the hotelId launch
                // extra.
                new ScheduleQueryRequest(HallDetailActivityV2.this).setParams("hotel", "TAG_HALL", hallData.hotel.id, "")
                        .show(new DialogCallback() {
                            @Override
                            public void onCancel() {
                                getWindow().setSoftInputMode(3);
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
            }
        });

        queryScheduleView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Passes the current hallId, so the query follows the hall picked in the menu.
                HotelQueryScheduleActivity.open(HallDetailActivityV2.this, hallId, hotelId);
            }
        });

        // Clearing first means the list shows only the latest detail response, with no rows left
        // over from the hall shown before.
        items.clear();
        items.add(hallData);
        items.add(new HallTopInfoItemV2(hallData));
        List<HallDetailDataV2.RecommendSale> recommendSale = hallData.recommend_sale;
        // The schedule row depends on recommend_sale being non-empty, yet its months are built
        // from sale_day.
        if (recommendSale != null && recommendSale.size() > 0) {
            items.add(new HallScheduleItem(HallCalendarDataBuilder.buildMonths(hallData.sale_day)));
        }
        HousePlan housePlan = hallData.house_plan;
        // A plan is shown only when it exists and has a width.
        if (housePlan != null && housePlan.width != null)
            items.add(housePlan);
        // Attachments are wrapped so the adapter can route them to HallAttachBinder. The row is
        // added only for a non-empty list.
        HallAttachData hlHallAttachData = new HallAttachData();
        hlHallAttachData.list = hallData.attach;
        if (hlHallAttachData.list != null && hlHallAttachData.list.size() > 0)
            items.add(hlHallAttachData);

        // The end marker is always the last row, whatever else was added.
        items.add(new EndItem());
        mainAdapter.notifyDataSetChanged();
    }

    /**
     * The counterpart of the transparent style: black icons, dark status-bar text, tab strip and
     * divider visible. It sets isTitleOpaque back to true.
     */
    private void applyOpaqueTitleStyle() {
        backButton.setImageResource(R.drawable.nav_btn_back_black);
        if (isCollected) {
            collectButton.setImageResource(R.drawable.nav_btn_collect_s);
        } else {
            collectButton.setImageResource(R.drawable.nav_btn_collect_black);
        }
        shareButton.setImageResource(R.drawable.nav_btn_share_black);
        ImmersionBar immersionBar = this.immersionBar;
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true).init();
        }
        isTitleOpaque = true;
        tabLayout.setVisibility(View.VISIBLE);
        topLineView.setVisibility(View.VISIBLE);
    }

    /**
     * The extra keys must match the ones initContentView reads back: "id", "hotel_id" and
     * "is_hotel_detail".
     */
    public static void launch(Context context, String hallId, String hotelId, boolean isHotelDetail) {
        Intent intent = new Intent(context, HallDetailActivityV2.class);
        intent.putExtra("id", hallId);
        intent.putExtra("hotel_id", hotelId);
        intent.putExtra("is_hotel_detail", isHotelDetail);
        ActivityLauncher.startActivity(context, intent, false);
    }

    /**
     * Lets the base class handle the response first, then routes by tag. An iRet of exactly "1"
     * means success in every branch.
     */
    @Override
    public void onRequestSuccess(String tag, int net_code, String msg, BaseHaloBean baseBean) {
        super.onRequestSuccess(tag, net_code, msg, baseBean);
        switch (tag) {
            case REQUEST_HALL_LIST_TAG:
                if ("1".equals(baseBean.iRet)) {
                    showContentState();
                    HallTypeBean hallTypeBean = (HallTypeBean) baseBean;
                    if (hallTypeBean != null) {
                        hallTypes = hallTypeBean.data;
                        int position = 0;
                        // Flags the entry whose id equals hallId and remembers its index. If none
                        // matches, nothing is flagged and position stays 0. Example: ids [a, b, c]
                        // with hallId b selects b and scrolls to 1. hallId must be non-null here
                        // because equals is called on it.
                        int hallTypeItems = hallTypes.size();
                        for (int index = 0; index < hallTypeItems; index++) {
                            if (hallId.equals(hallTypes.get(index).id)) {
                                hallTypes.get(index).is_selected = true;
                                position = index;
                            } else {
                                hallTypes.get(index).is_selected = false;
                            }
                        }
                        typeItems.clear();
                        typeItems.addAll(hallTypes);
                        typeAdapter.notifyDataSetChanged();
                        final int finalPosition = position;
                        Log.e("hallTypeItems", "" + position);
                        // Posting the scroll lets it run after the view has taken in the adapter
                        // change, so it lands on the new content.
                        typeMenuView.post(new Runnable() {
                            @Override
                            public void run() {
                                typeMenuView.scrollToPosition(finalPosition);
                            }
                        });
                    }
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), baseBean.info);
                }
                break;
            case REQUEST_HALL_DETAIL_TAG:
                if ("1".equals(baseBean.iRet)) {
                    hallDetail = (HallDetailBeanV2) baseBean;
                    bindHallDetail();
                } else {
                    // A failed detail still leaves the loading state, but nothing is bound.
                    showContentState();
                }
                break;
            case REQUEST_COLLECTION_TAG:
                // Re-enables the button that the click disabled and always shows the server
                // message. Only a success updates isCollected, taken from the server's
                // is_favorite.
                collectButton.setEnabled(true);
                ToastUtil.show(getContext(), baseBean.info);
                if ("1".equals(baseBean.iRet)) {
                    if ("1".equals(((CollectBean) baseBean).data.is_favorite)) {
                        isCollected = true;
                    } else {
                        isCollected = false;
                    }
                    updateCollectIcon();
                }
                break;
            case REQUEST_HOTEL_DETAIL_TAG:
                if ("1".equals(baseBean.iRet)) {
                    hotelDetail = (HotelDetailBean) baseBean;
                } else {
                    ToastUtil.show(getContext(), baseBean.info);
                }
                break;
        }
    }

    /**
     * initView passes hotelId and isHotelDetail into binders, so these fields must be read from
     * the intent before initView runs.
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hall_detail_v2);
        hallId = getIntent().getStringExtra("id");
        hotelId = getIntent().getStringExtra("hotel_id");
        isHotelDetail = getIntent().getBooleanExtra("is_hotel_detail", false);
    }

    /**
     * The only failure handled here is collection: the button is re-enabled so the user can try
     * again.
     */
    @Override
    public void onRequestFailed(String tag, int net_code, String msg, BaseHaloBean baseBean) {
        super.onRequestFailed(tag, net_code, msg, baseBean);
        switch (tag) {
            case REQUEST_COLLECTION_TAG:
                collectButton.setEnabled(true);
                break;
        }
    }

    /**
     * Looks up every view, sets up the vertical detail list with one binder per row type, wires
     * the bottom and title buttons, sizes the title bar and finally builds the type menu.
     */
    @Override
    public void initView() {
        super.initView();

        // 初始化菜单类型 RecyclerView
        typeMenuView = (RecyclerView) findViewById(R.id.rv_menu_type);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_hotel);
        mainAdapter = new MultiTypeAdapter();
        // If the layout has no detail list, the adapter is created but gets neither binders nor
        // items.
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new HLLinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            mainAdapter.register(HallDetailDataV2.class, new HallDetailViewBinder());
            // A collect tap on the top-info row keeps that row's icon, so updateCollectIcon can
            // repaint it when the answer arrives. It reads hallDetail.data, which exists because
            // this row is only added by bindHallDetail.
            mainAdapter.register(HallTopInfoItemV2.class, new HallTopInfoViewBinder(hotelId, isHotelDetail).setOnCollectClickListener(new HallTopInfoViewBinder.OnCollectClickListener() {
                @Override
                public void onCollectClick(HallTopInfoItemV2 item, String tag, ImageView iconView) {
                    collectIconView = iconView;
                    CollectionRequest collectRequest = new CollectionRequest(HallDetailActivityV2.this, HallDetailActivityV2.this);
                    "1".equals(tag);
                    collectRequest.requestRecordCollection(hallDetail.data.id, REQUEST_COLLECTION_TAG, "hall");
                }
            }));
            mainAdapter.register(HousePlan.class, new HousePlanViewBinder(hotelId));
            mainAdapter.register(HallAttachData.class, new HallAttachBinder());
            mainAdapter.register(EndItem.class, new EndItemBinder());
            mainAdapter.setItems(items);
            recyclerView.setAdapter(mainAdapter);
        }

        titleBarLayout = (FrameLayout) findViewById(R.id.fl_titlebar);
        hallNameView = (HLTextView) findViewById(R.id.tv_hall_name);
        topBackgroundView = (View) findViewById(R.id.bg_top);
        tabLayout = (LinearLayout) findViewById(R.id.ll_tab);
        topLineView = (View) findViewById(R.id.top_line);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_sale_btn_service);
        serviceLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Card sharing starts only once the detail has loaded and includes a card.
                if (hallDetail == null || hallDetail.data == null || hallDetail.data.card == null) {
                    return;
                }
                new CardShareRequest(HallDetailActivityV2.this).setType("hl_card").setCard(hallDetail.data.card).open("hall_detail");
            }
        });

        phoneLayout = (LinearLayout) findViewById(R.id.ll_sale_btn_phone);
        phoneLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                new PhoneCallRequest(HallDetailActivityV2.this).call();
            }
        });
        joinNowView = (TextView) findViewById(R.id.tv_join_now);
        queryScheduleView = (TextView) findViewById(R.id.tv_query_schedule);
        backButton = (ImageView) findViewById(R.id.iv_sale_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        collectButton = (ImageView) findViewById(R.id.iv_sale_btn_collection);
        // Taps before the detail loads are ignored. The button then stays disabled until the
        // collection success or failure callback, so quick taps do not stack up requests.
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (hallDetail == null || hallDetail.data == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                collectButton.setEnabled(false);
                new CollectionRequest(HallDetailActivityV2.this, HallDetailActivityV2.this).requestRecordCollection(hallDetail.data.id, REQUEST_COLLECTION_TAG, "hall");
                if (!isCollected) {
                } else {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        shareButton = (ImageView) findViewById(R.id.iv_sale_btn_share);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_float_bottom);

        // The title bar covers the status bar plus a 44dp bar. Example: a 72px status bar and 44dp
        // at 3x density (132px) give 204px.
        int statusHeight = DisplayUtil.getStatusBarHeight((Context) getActivity());
        int titleBarHeight = statusHeight + (int) getResources().getDimension(R.dimen.dp_44);
        titleBarLayout.getLayoutParams().height = titleBarHeight;

        // 设置菜单类型的适配器
        setupTypeMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing hooks wrap the lifecycle calls: begin hooks run before super and end hooks
        // after, so the measured time includes the base class's work.
        NBSTraceEngine.startTracing(HallDetailActivityV2.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HallDetailActivityV2.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HallDetailActivityV2.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HallDetailActivityV2.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(HallDetailActivityV2.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HallDetailActivityV2.class.getName());
        super.onStop();
    }
}
