/*
 * Shows a hotel's detail screen. The launching intent carries a hotel id, loadData2 sends one
 * detail request, and onRequestResult passes the parsed HotelDetailBean to showHotelDetail, which
 * refills the shared items list with a fixed sequence of cards and wires the bottom-bar buttons.
 * Scrolling the list fades in the top background and the hotel name, and switches the navigation
 * icons and status-bar font between light and dark. The titleBarDark flag records which of the two
 * is current, so updateCollectIcon can pick a matching collect icon. Collect and uncollect
 * requests come back through the same result callback, keyed by request tag strings, and change
 * isCollected only when they succeed.
 */
package com.peltebex.halorenrenyan.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseShareActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.UserInfoStore;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserBean;
import com.peltebex.halorenrenyan.eventbus.FacilitiesEvent;
import com.peltebex.halorenrenyan.hall.bean.StoreIntroBean;
import com.peltebex.halorenrenyan.hall.detail.StoreIntroBinder;
import com.peltebex.halorenrenyan.homepage.beanv3.BannerBean;
import com.peltebex.halorenrenyan.homepage.binder.BannerBinder;
import com.peltebex.halorenrenyan.hotel.adapter.NotifyAdapter;
import com.peltebex.halorenrenyan.hotel.bean.FacilitiesBean;
import com.peltebex.halorenrenyan.hotel.bean.FacilitiesItem;
import com.peltebex.halorenrenyan.hotel.bean.HotelDetailBean;
import com.peltebex.halorenrenyan.hotel.bean.HotelDetailBriefData;
import com.peltebex.halorenrenyan.hotel.bean.HotelDetailData;
import com.peltebex.halorenrenyan.hotel.bean.HotelHallBean;
import com.peltebex.halorenrenyan.hotel.bean.HotelMenuData;
import com.peltebex.halorenrenyan.hotel.bean.HotelOtherData;
import com.peltebex.halorenrenyan.hotel.bean.HotelTopBean;
import com.peltebex.halorenrenyan.hotel.bean.TopCoverBean;
import com.peltebex.halorenrenyan.hotel.cover.FacilitiesGroupBinder;
import com.peltebex.halorenrenyan.hotel.cover.HallPanelBinder;
import com.peltebex.halorenrenyan.hotel.cover.HotelBriefBinder;
import com.peltebex.halorenrenyan.hotel.cover.HotelOtherBinder;
import com.peltebex.halorenrenyan.hotel.cover.HotelTopBinder;
import com.peltebex.halorenrenyan.hotel.cover.MenuDataBinder;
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
import library.util.common.ListUtils;
import library.util.common.MessageToaster;
import library.util.common.PhoneUtils;
import library.util.preference.PreferenceHelper;
import library.view.LoadingImageView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 酒店详情
 */
@NBSInstrumented
public class HotelDetailActivityV4 extends HaloBaseShareActivity {
    /**
     * Extra keys written by the start overloads; initData reads HOTEL_ID back to get the id for
     * the detail request.
     */
    private static final String HOTEL_ID = "HOTEL_ID";
    private static final String SPECIAL_ID = "special_id";
    private static final String HALL_ID = "hall_id";
    public NBSTraceUnit traceUnit;
    private HLTextView hotelNameView;     //酒店名称
    private LinearLayout bottomBar;    //底部bar
    private LinearLayoutManager layoutManager;    //布局管理
    private MultiTypeAdapter adapter; // list item adapter
    private HotelDetailBean detailBean;
    private ImageView backButton;
    private ImageView collectButton;
    private ImageView shareButton;
    private VerticalBannerView noticeBanner;  //通知
    private LinearLayout serviceLayout;    //客服
    private LinearLayout phoneLayout;    //拨打电话
    private View topBackground;    //顶部背景
    private View topLine;    //顶部线条
    private FrameLayout titleBar3;    //title容器
    private TextView joinNowView;     //立即申请
    private TextView scheduleView;      //档期查询
    private String hotelId;      //酒店id
    /**
     * Starts from the detail's is_favorite flag and changes only when a collect or cancel response
     * succeeds. The collect button reads it to choose which request to send, and updateCollectIcon
     * reads it to choose the icon.
     */
    private boolean isCollected;     //是否收藏
    /**
     * These tags go out with each request and come back as params_url in onRequestResult, where
     * they are switch case labels. The switch compiles only because they are final fields with
     * literal initializers, which makes them constant expressions.
     */
    private final String requestHotelDetail = "REQUEST_HOTEL_DETAIL";
    private final String requestCollection = "REQUEST_COLLECTION";
    private final String requestCancelCollect = "REQUEST_CANCEL_COLLECT";
    /**
     * The one list instance given to the adapter in initAdapters. showHotelDetail clears and
     * refills it in place, so assigning a new list here would leave the adapter showing the old
     * one.
     */
    private Items items = new Items();
    /**
     * Written by the scroll listener and read by updateCollectIcon, so the collect icon matches
     * the back and share icons for the current header shade.
     */
    private boolean titleBarDark = false;

    /**
     * Returns false to the base activity. The title bar in initAdapters makes room for the status
     * bar by adding its height itself.
     */
    @Override
    protected boolean useStatusBarView() {
        return false;
    }

    /**
     * Each start overload builds an explicit intent for this activity and launches it through
     * ActivityLauncher with the flag false. Only the hotel id is required here.
     */
    public static void start(Context mContext, String hotelId) {
        Intent intent = new Intent(mContext, HotelDetailActivityV4.class);
        intent.putExtra(HOTEL_ID, hotelId);
        ActivityLauncher.start(mContext, intent, false);
    }

    public static void start(Context mContext, String hotelId, String specialId) {
        Intent intent = new Intent(mContext, HotelDetailActivityV4.class);
        intent.putExtra(HOTEL_ID, hotelId);
        intent.putExtra(SPECIAL_ID, specialId);
        ActivityLauncher.start(mContext, intent, false);
    }

    /**
     * The sale number goes in under a literal key rather than one of the constants above.
     */
    public static void start(Context mContext, String hotelId, String hallId, String saleNum) {
        Intent intent = new Intent(mContext, HotelDetailActivityV4.class);
        intent.putExtra(HOTEL_ID, hotelId);
        intent.putExtra(HALL_ID, hallId);
        intent.putExtra("sale_num", saleNum);
        ActivityLauncher.start(mContext, intent, false);
    }

    /**
     * Sets the content view, so the views looked up later by id exist in the layout.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hotel_detail_v3);
        // Reads the hotel id that requestDetail sends as the id URL part.
        hotelId = getIntent().getStringExtra(HOTEL_ID);
    }

    /**
     * Sends the detail request after the base load. The response arrives later through
     * onRequestResult under the requestHotelDetail tag.
     */
    @Override
    public void loadData2() {
        super.loadData2();
        requestDetail();
    }


    @Override
    public void loadData() {
        super.loadData();
    }


    /**
     * Builds the card list adapter and binds the header and bottom-bar views with their click
     * handlers. The buttons that need hotel data return early until detailBean has been filled by
     * a successful response.
     */
    @Override
    public void initAdapters() {
        super.initAdapters();
        // Registers this activity with the event bus; without it, onFacilitiesEvent would never be
        // called.
        setEventBusEnabled(true);
        RecyclerView mRecycleView = (RecyclerView) findViewById(R.id.recycler_hotel); // list view

        adapter = new MultiTypeAdapter();


        if (mRecycleView != null) {
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 竖直方向Recycleview
            mRecycleView.setLayoutManager(layoutManager);
            mRecycleView.setItemAnimator(new DefaultItemAnimator());// 设置动画默认
            mRecycleView.setHasFixedSize(true);
            adapter = new MultiTypeAdapter();
            // Each bean class that showHotelDetail adds to items needs a binder registered here.
            // MultiTypeAdapter cannot bind an item whose class has no registered binder.
            adapter.register(TopCoverBean.class, new TopCoverBinder());
            adapter.register(HotelDetailBriefData.class, new HotelBriefBinder());
            adapter.register(HotelTopBean.class, new HotelTopBinder());
            adapter.register(FacilitiesBean.class, new FacilitiesGroupBinder());
            adapter.register(HotelHallBean.class, new HallPanelBinder());
            adapter.register(HotelMenuData.class, new MenuDataBinder(hotelId));
            adapter.register(StoreIntroBean.class, new StoreIntroBinder());
            adapter.register(HotelOtherData.class, new HotelOtherBinder());
            adapter.register(BannerBean.class, new BannerBinder());
            adapter.setItems(items);
            mRecycleView.setAdapter(adapter);
        }


        titleBar3 = (FrameLayout) findViewById(R.id.fl_titlebar);

        topBackground = findViewById(R.id.bg_top);
        // The title bar is the status bar height plus 44dp, so its content sits below the status
        // bar. For example, a 72px status bar plus 44dp at density 3 (132px) gives 204px.
        int a = (int) (DisplayUtil.getStatusBarHeight((Context) this) + getResources().getDimension(R.dimen.dp_44));
        titleBar3.getLayoutParams().height = a;
        joinNowView = (TextView) findViewById(R.id.tv_join_now);
        scheduleView = (TextView) findViewById(R.id.tv_query_schedule);
        backButton = (ImageView) findViewById(R.id.iv_sale_btn_back);
        bottomBar = (LinearLayout) findViewById(R.id.ll_float_bottom);
        noticeBanner = (VerticalBannerView) findViewById(R.id.vb_notify);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        collectButton = (ImageView) findViewById(R.id.iv_nav_collect);
        // Does nothing until the detail has loaded. Otherwise it sends a cancel request if the
        // hotel is already collected and a collect request if it is not, in both cases with the
        // detail's id and the type "hotel".
        collectButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (detailBean == null || detailBean.data == null) {
                    return;
                }
                // Disabling the button keeps a second tap from sending another request while one
                // is pending. Both collection cases in onRequestResult enable it again, whether
                // the request succeeded or failed.
                collectButton.setEnabled(false);
                CollectionRequest collectionRequest = new CollectionRequest(HotelDetailActivityV4.this, HotelDetailActivityV4.this);
                if (isCollected) {
                    collectionRequest.requestModuleCollection(detailBean.data.id, requestCancelCollect, "hotel");
                } else {
                    collectionRequest.requestRecordCollection(detailBean.data.id, requestCollection, "hotel");
                }
            }
        });
        shareButton = (ImageView) findViewById(R.id.iv_nav_share);
        // This listener shows the share dialog and also reports a share analytics event.
        // showHotelDetail may later replace it with a listener that only shows the dialog.
        shareButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (detailBean == null || detailBean.data == null || detailBean.data.share == null) {
                    return;
                }
                showShareDialog(detailBean.data.share);
                AnalyticsReporter.reportEvent(getContext(), "hall_share", new DataEventParams()
                        .putParams("package_record_id", hotelId)
                        .putParams("hall_name", detailBean.data.name));
            }
        });
        hotelNameView = (HLTextView) findViewById(R.id.tv_hotel_name);
        topLine = findViewById(R.id.top_line);

        // 监听scroll，动态改变顶部组件
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Alpha is the scroll distance divided by 150 within the 0–300 range. At 60px it
                // is 0.4, so light icons and a light status-bar font stay. From 75px it reaches
                // 0.5, which switches to dark icons and a dark font.
                if (getScrollDistance() >= 0 && getScrollDistance() <= 300) {
                    // Past 300px the branch below sets alpha to exactly 1 and keeps the dark look.
                    topBackground.setAlpha(getScrollDistance() / 150f);
                    hotelNameView.setAlpha(getScrollDistance() / 150f);
                    if (getScrollDistance() / 150f >= 0.5) {
                        titleBarDark = true;
                        backButton.setImageResource(R.drawable.navbar_btn_back_black);
                        updateCollectIcon();
                        shareButton.setImageResource(R.drawable.navbar_btn_share_black);
                        // Re-applies the status-bar settings on the base class's ImmersionBar,
                        // with dark or light font to match the header's current shade.
                        ImmersionBar immersionBar1 = immersionBar.statusBarDarkFont(true);
                        immersionBar1.init();
                    } else {
                        titleBarDark = false;
                        backButton.setImageResource(R.drawable.navbar_btn_back);
                        updateCollectIcon();
                        shareButton.setImageResource(R.drawable.navbar_btn_share);
                        ImmersionBar immersionBar1 = immersionBar.statusBarDarkFont(false);
                        immersionBar1.init();
                    }
                } else if (getScrollDistance() > 300) {
                    topBackground.setAlpha(1f);
                    hotelNameView.setAlpha(1f);
                    titleBarDark = true;
                    backButton.setImageResource(R.drawable.navbar_btn_back_black);
                    updateCollectIcon();
                    shareButton.setImageResource(R.drawable.navbar_btn_share_black);
                    ImmersionBar immersionBar1 = immersionBar.statusBarDarkFont(true);
                    immersionBar1.init();
                }
            }
        });

        // The header background starts fully transparent; the scroll listener above is what fades
        // it in.
        topBackground.setAlpha(0f);

        serviceLayout = (LinearLayout) findViewById(R.id.ll_sale_btn_service);
        serviceLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Does nothing until the detail, with its card, has loaded. It then opens an IM
                // conversation that passes the hotel's card info and the source tag "hl_card".
                if (detailBean == null || detailBean.data == null || detailBean.data.card == null) {
                    return;
                }
                new ImConversationLoader(HotelDetailActivityV4.this).setSourceTag("hl_card").setCardInfo(detailBean.data.card).loadImIds("hotel_detail");
            }
        });

        phoneLayout = (LinearLayout) findViewById(R.id.ll_sale_btn_phone);
        phoneLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Dials the service number stored in preferences under "service_phone", not a
                // number taken from the hotel data.
                String service_phone = PreferenceHelper.getInstance().getString(getContext(), "service_phone");
                PhoneUtils.call(view.getContext(), service_phone);
            }
        });



    }

    /**
     * 按第一个可见item的位置和高度估算列表的滚动距离
     */
    public int getScrollDistance() {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        View viewItem = layoutManager.findViewByPosition(firstVisibleItem);
        int with = viewItem.getHeight();
        return (firstVisibleItem) * with - viewItem.getTop();
    }

    /**
     * Runs on the main thread and opens the facilities screen with the full facilities list from
     * the detail, not the five-item preview built in showHotelDetail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFacilitiesEvent(FacilitiesEvent event){
        FacilitiesDetailActivity.launch(this,detailBean.data.facilities);
    }


    /**
     * 请求酒店详情
     */
    private void requestDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", hotelId).build();
        HaloRequestManager.getInstance(this).send(2001, 4002, 3002, 5002, requestHotelDetail, entity, ApiConfig.HOTEL_DETAIL_URL, HotelDetailBean.class, this);
    }

    /**
     * 展示酒店详情数据
     */
    private void showHotelDetail() {
        if (detailBean == null || detailBean.data == null) {
            return;
        }
        showContentState();
        final HotelDetailData detail = detailBean.data;

        hotelNameView.setText(detail.name);
        // Only the string "1" counts as collected; any other value, including null, clears the
        // flag.
        if ("1".equals(detail.is_favorite)) {
            isCollected = true;
        } else {
            isCollected = false;
        }
        updateCollectIcon();

        // The share container is shown only when share_is_able is "1". Setting this listener
        // replaces the one from initAdapters, so shares started from here no longer send the
        // analytics event.
        if (detailBean.data.share != null && detailBean.data.share != null && detail.share.share_is_able.equals("1")) {
            findViewById(R.id.fl_sale_btn_share).setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    showShareDialog(detail.share);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // A user who is not logged in goes to quick login. A logged-in user gets a reservation
        // dialog pre-filled with their stored phone, this hotel's id, the shop id from
        // AddressStore and the detail's discount data.
        joinNowView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {

                if (!BaseLoginBean.isLogin()) {
                    LoginNavigator.getInstance().launchQuickLogin(HotelDetailActivityV4.this);
                } else {
                    UserBean userBean = UserInfoStore.getUserInfo(getContext());
                    new ReserveDialog(getContext(), rootView, "TAG_HOTEL").setListener(new ReserveDialog.ReserveDialogListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onDismiss() {
                            // When the dialog closes, the soft keyboard is kept hidden on this
                            // window.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    }).show(userBean.phone, "reserve_hotel", hotelId, AddressStore.getString("shop_id"), detailBean.data.discount);
                }
            }
        });


        // Requires the detail's card, but what it passes is a pre-filled inquiry text naming the
        // hotel, used as the source tag. The service button passes the card itself instead.
        scheduleView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (detail == null || detail.card == null) {
                    return;
                }
                new ImConversationLoader(HotelDetailActivityV4.this).setSourceTag("你好，我想查询\"" + detail.name + "\"的档期").loadImIds("hotel_detail");

            }
        });

        // The list is cleared first so that a repeated detail response replaces the cards rather
        // than adding a second set.
        items.clear();

        // The order of the adds below is the order of the cards on screen: cover, brief, middle
        // banner, top info, facilities when present, halls, menu, similar hotels and bottom
        // banner.
        TopCoverBean topCoverBean = new TopCoverBean();
        topCoverBean.cover = detail.cover;
        topCoverBean.type = "hotel";
        items.add(topCoverBean);

        HotelDetailBriefData briefData = new HotelDetailBriefData();
        briefData.name = detail.name;
        briefData.cate_name = detail.cate_name;
        briefData.table_num = detail.table_num;
        // The brief card shows the hall count as the size of the halls list, not a separate field
        // from the response.
        briefData.hall_num = ListUtils.getSize(detail.halls);
        briefData.price_min = detail.price_min;
        briefData.price_max = detail.price_max;
        briefData.tags = detail.tags;
        items.add(briefData);

        BannerBean bannerBean = new BannerBean();
        bannerBean.banner = detail.middle_img;
        bannerBean.default_img_type = LoadingImageView.Type.MIDDLE;
        // Margins are read as dimension resources, in pixels, so the middle banner gets its own
        // spacing. The bottom banner below sets none.
        bannerBean.margin_top = getResources().getDimension(R.dimen.dp_25);
        bannerBean.margin_left = getResources().getDimension(R.dimen.activity_horizontal_margin);
        bannerBean.margin_right = getResources().getDimension(R.dimen.activity_horizontal_margin);
        bannerBean.margin_bottom = getResources().getDimension(R.dimen.dp_10);
        items.add(bannerBean);

        HotelTopBean topBean = new HotelTopBean();
        topBean.id = detail.id;
        topBean.name = detail.name;
        topBean.hotel_cover = detail.hotel_cover;
        topBean.address = detail.address;
        topBean.lat = detail.lat;
        topBean.lng = detail.lng;
        topBean.has_pano = detail.has_pano;
        topBean.desc = detail.desc;
        topBean.pano_url = detail.pano_url;
        topBean.description_img_arr = detail.description_img_arr;
        items.add(topBean);

        //设施服务
        if (!ListUtils.isEmpty(detail.facilities)) {
            FacilitiesBean facilitiesBean = new FacilitiesBean();
            facilitiesBean.title = "配套服务";
            List<FacilitiesItem> list = new ArrayList<>();
            boolean isGroupGeter = true;
            for (int i = 0; i < detail.facilities.size(); i++) {
                // Once isGroupGeter is false, this inner condition fails right away, so the later
                // passes of the outer loop add nothing.
                for (int j = 0; j < detail.facilities.get(i).list.size() && isGroupGeter; j++) {
                    list.add(detail.facilities.get(i).list.get(j));
                    if (list.size() == 5) {
                        list.get(list.size() - 1).is_last = true;
                        isGroupGeter = false;
                        break;
                    }
                }
            }
            facilitiesBean.list = list;
            items.add(facilitiesBean);
        }



        //宴会厅
        HotelHallBean hallBean = new HotelHallBean();
        hallBean.id = detail.id;
        hallBean.name = detail.name;
        hallBean.hall = detail.halls;
        items.add(hallBean);

        //婚宴菜单
        HotelMenuData menuData = new HotelMenuData();
        menuData.title = "婚宴菜单";
        menuData.list = detail.menus;


        items.add(menuData);

        //相似酒店
        HotelOtherData otherData = new HotelOtherData();
        otherData.title = "相似酒店";
        otherData.list = detail.same_list;
        // Clears has_line on the last similar hotel, on the detail's own list object, so no
        // divider is drawn after the final row.
        if (!ListUtils.isEmpty(otherData.list)) {
            otherData.list.get(otherData.list.size()-1).has_line = false;
        }
        items.add(otherData);

        BannerBean bannerBean2 = new BannerBean();
        bannerBean2.default_img_type = LoadingImageView.Type.BIG;
        bannerBean2.banner = detail.bottom_img;
        items.add(bannerBean2);

        // One full refresh after all cards are in place; the list has been cleared and refilled,
        // so positions do not match the old ones.
        adapter.notifyDataSetChanged();


        //判断显示底部bar
        if (ListUtils.isEmpty(detailBean.data.discount)) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            VerticalBannerHelper.show(noticeBanner, detailBean.data.discount, new NotifyAdapter(this, new ArrayList<String>()));
        }
    }


    /**
     * The base handler runs first, then the tag picks the case. A successful detail response shows
     * the page. A failed one leaves the content state with a toast. The collection cases enable
     * the button again and show the server message, and only on success flip isCollected and reach
     * updateCollectIcon. Unknown tags return.
     */
    @Override
    public void onRequestResult(String params_url, int showTypes, String message, BaseHaloBean info) {
        super.onRequestResult(params_url, showTypes, message, info);
        switch (params_url) {
            case requestHotelDetail:
                // "1" in iRet is the success code for all three requests.
                if ("1".equals(info.iRet)) {
                    detailBean = (HotelDetailBean) info;
                    showHotelDetail();
                    return;
                }
                showContentState();
                MessageToaster.show(getContext(), info.info);
                return;
            case requestCollection:
                collectButton.setEnabled(true);
                MessageToaster.show(getContext(), info.info);
                if ("1".equals(info.iRet)) {
                    isCollected = true;
                } else {
                    return;
                }
                break;
            case requestCancelCollect:
                collectButton.setEnabled(true);
                MessageToaster.show(getContext(), info.info);
                if ("1".equals(info.iRet)) {
                    isCollected = false;
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        updateCollectIcon();
    }

    /**
     * Picks one of four icons from the collected state and the header shade. It also shows the top
     * divider line only while the header is dark.
     */
    private void updateCollectIcon() {
        if (isCollected) {
            if (titleBarDark) {
                collectButton.setImageResource(R.drawable.navbar_btn_collect_pink);
                topLine.setVisibility(View.VISIBLE);
            } else {
                collectButton.setImageResource(R.drawable.sale_btn_collection_shade_black_selected);
                topLine.setVisibility(View.GONE);
            }
        } else {
            if (titleBarDark) {
                collectButton.setImageResource(R.drawable.navbar_btn_collect_black);
                topLine.setVisibility(View.VISIBLE);
            } else {
                collectButton.setImageResource(R.drawable.navbar_btn_collect);
                topLine.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Each lifecycle override calls the tracing hooks around the base call, in this fixed
     * before-and-after order.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records the key press for tracing, then leaves the handling to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

}
