/*
 * Builds the hotel home screen: it requests the home payload, flattens it into an ordered list of
 * typed rows for a multi-type RecyclerView, and sets up a top image banner that sits behind the
 * list. List scrolling drives three effects: the top bar fades from transparent to opaque with
 * dark text, the banner frame slides up out of view, and a floating service entry slides off the
 * right edge while scrolling and back when idle. A city change event or lazy load re-runs the
 * request, and onRequestResult feeds a successful response into bindHomeData. A CountDownManager
 * is created before the views, handed to the hotel row binder, and paused, resumed and released
 * with the fragment lifecycle.
 */
package com.peltebex.halorenrenyan.homepage.home;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.BaseListFragment;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.eventbus.CityChangeEvent;
import com.peltebex.halorenrenyan.eventbus.IntBooleanEvent;
import com.peltebex.halorenrenyan.hall.bean.StoreIntroBean;
import com.peltebex.halorenrenyan.hall.detail.StoreIntroBinder;
import com.peltebex.halorenrenyan.homepage.ChooseCityActivity;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.halorenrenyan.homepage.HomeSearchActivity;
import com.peltebex.halorenrenyan.homepage.bean.HomeTopBean;
import com.peltebex.halorenrenyan.homepage.bean.HomeTypeTitleItem;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.beanv3.BannerBean;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3ArticleChildItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3Bean;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3HotelChildItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3HotelItem;
import com.peltebex.halorenrenyan.homepage.binder.BannerBinder;
import com.peltebex.halorenrenyan.homepage.binder.BannerBinder2;
import com.peltebex.halorenrenyan.homepage.binder.BannerNormalBean;
import com.peltebex.halorenrenyan.homepage.binder.HomeArticleBinder;
import com.peltebex.halorenrenyan.homepage.binder.HomeHotelBinder;
import com.peltebex.halorenrenyan.homepage.binder.HomeTopBinder;
import com.peltebex.halorenrenyan.homepage.binder.HomeTypeTitleBinder;
import com.peltebex.halorenrenyan.homepage.binder.HotelListBinder;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.manager.BannerManager;
import com.peltebex.halorenrenyan.manager.module.ImConversationLoader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import library.base.bean.BaseHaloBean;
import library.http.HaloRequestManager;
import library.http.HLRequestParamsEntity;
import library.manager.CountDownManager;
import library.util.scale.ScaleUtil;
import library.util.common.ListUtils;
import library.util.common.MessageToaster;
import library.util.preference.PreferenceHelper;
import library.view.banner.LocalImageHolderView;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页fragment
 */
public class HomeFragment extends BaseListFragment {


    /**
     * Request tag given to send(); onRequestResult compares its url argument against it to pick
     * out the home response.
     */
    private final static String REQUEST_HOME_DATA_TAG = "REQUEST_HOME_DATA";

    private RelativeLayout topLayout;
    private TextView topBgText;
    private TextView locationText;
    private ImageView moreIcon;

    private LinearLayout searchLayout;
    private LinearLayout cityLayout;

    /**
     * Last successful home response; the banner click listener reads it at click time, so it must
     * stay in step with the banner pages shown.
     */
    private HomeV3Bean homeData;

    /**
     * Shared with HomeHotelBinder at registration; lifecycle callbacks pause, resume and finally
     * release it.
     */
    private CountDownManager statsTracker;

    private LinearLayout serviceLayout;
    private ImageView serviceCloseIcon;
    private TextView serviceText;
    private ImageView serviceHeadIcon;
    /**
     * The running slide animation of the service entry, kept so a new show or hide can cancel it
     * first.
     */
    ValueAnimator marginAnimator;
    private ConvenientBanner bannerView;
    /**
     * Current right margin of the service entry in dp: 20 is fully shown, -23 is tucked past the
     * edge; animations update it frame by frame so the next one starts from wherever the last
     * stopped.
     */
    int serviceMargin = 20;
    private FrameLayout bannerFrameLayout;

    /**
     * Sends the home request with this fragment as the callback; the answer comes back through
     * onRequestResult or onRequestError.
     */
    private void requestHomeData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HaloRequestManager.getInstance(getActivity()).send(2001, 4001, 3002, 5002, REQUEST_HOME_DATA_TAG, entity,
                ApiConfig.hotelHomeV4Url, HomeV3Bean.class, this);
    }

    /**
     * 具体的数据绑定
     */
    private void bindHomeData() {
        // Nothing to bind until a response with a data body has arrived.
        if (homeData == null || homeData.data == null) {
            return;
        }
        // Clears old rows first so that a reload after a city change rebuilds the list instead of
        // appending to it.
        clearItems();
        for (HomeV3HotelChildItem item : homeData.data.hotel.get(1).list) {
            // Turns each relative leave_time in seconds into an absolute expiry in milliseconds;
            // for example leave_time 90 gives now + 90000. The 1000L keeps the product in long
            // arithmetic. Only the hotel group at index 1 is stamped.
            item.ex_time = System.currentTimeMillis() + item.leave_time * 1000L;
        }
        // The city label is read from AddressStore, not from the response.
        locationText.setText(AddressStore.getString("halo_name"));
        HomeTopBean headBean = new HomeTopBean();
        headBean.brand = homeData.data.brand;
        headBean.banner = homeData.data.banner;
        // Row order is fixed: header (brand and banner), hotel group 0, company banner, remaining
        // hotel groups, shop, article title and articles, guess title and guesses, bottom banner.
        addItem(headBean);
        addItem(homeData.data.hotel.get(0));
        BannerNormalBean bannerNormalBean  = new BannerNormalBean();
        bannerNormalBean.list = homeData.data.banner.hotel_app_index_company;
        addItem(bannerNormalBean);
        // Starts at 1 because group 0 was added above the company banner. Every group except the
        // last has isHideLine set false; the last keeps its own value. With four groups, indexes 1
        // and 2 are set and 3 is left as is.
        for (int i = 1; i < homeData.data.hotel.size(); i++) {
            if (i != homeData.data.hotel.size() - 1) {
                homeData.data.hotel.get(i).isHideLine = false;
            }
            addItem(homeData.data.hotel.get(i));
        }

        addItem(homeData.data.shop);
        HomeTypeTitleItem titleItem = new HomeTypeTitleItem();
        titleItem.has_top = false;
        titleItem.has_right = true;
        titleItem.name = homeData.data.article.name;
        titleItem.key_value = "hotel_strategy";
        addItem(titleItem);
        if (!ListUtils.isEmpty(homeData.data.article.list)) {
            // Clears the divider flag on the last article only, so no line follows the final
            // article row.
            homeData.data.article.list.get(homeData.data.article.list.size() - 1).has_line = false;
            addItems(homeData.data.article.list);
        }
        HomeTypeTitleItem titleItem2 = new HomeTypeTitleItem();
        titleItem2.has_top = true;
        titleItem2.has_right = false;
        titleItem2.name = "猜你喜欢";
        addItem(titleItem2);
        if (!ListUtils.isEmpty(homeData.data.guess)) {
            // Same rule for the guess list: its last row gets no line.
            homeData.data.guess.get(ListUtils.getSize(homeData.data.guess)-1).has_line = false;
        }
        addItems(homeData.data.guess);
        BannerBean bannerBean = new BannerBean();
        bannerBean.banner = homeData.data.bottom;
        // The bottom banner row is appended to adapterItems directly, and the single notify
        // afterwards refreshes all rows added above.
        adapterItems.add(bannerBean);
        notifyItemsChanged();
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        if (!ListUtils.isEmpty(homeData.data.banner.hotel_app_index_top)) {
            // Resizes the banner to the first top image scaled by its source width and height
            // against the screen width; with no top images the height from the layout is kept.
            layoutParams.height = ScaleUtil.getScaledHeight(homeData.data.banner.hotel_app_index_top.get(0).src_width,
                    homeData.data.banner.hotel_app_index_top.get(0).src_height, DisplayUtil.getScreenWidth(getActivity()));
        }
        // Base height captured once so the pull listener can stretch from it: base 400 with a pull
        // offset of 120 gives 520, and the offset shrinking on release brings it back to 400.
        final int imageHeight  = layoutParams.height;
        bannerView.setLayoutParams(layoutParams);
        // 首页banner
        if (!ListUtils.isEmpty(homeData.data.banner.hotel_app_index_top)) {
            bannerView.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                @Override
                public int getLayoutId() {
                    return R.layout.item_localimage;
                }

                @Override
                public com.bigkoo.convenientbanner.holder.Holder createHolder(View itemView) {
                    return new LocalImageHolderView(itemView);
                }
            }, homeData.data.banner.hotel_app_index_top).setPageIndicator(new int[]{R.drawable.icon_page_indicator_5dp,
                            R.drawable.icon_page_indicator_focused_5dp},
                    BannerManager.getSmallPadding());
            // With more than one page the banner loops and turns every 4000 ms with indicators; a
            // single page stays still, without looping or indicators.
            if (homeData.data.banner.hotel_app_index_top.size() > 1) {
                bannerView.startTurning(4000L);
                bannerView.setCanLoop(true);
                bannerView.setPointViewVisible(true);
            } else {
                bannerView.stopTurning();
                bannerView.setCanLoop(false);
                bannerView.setPointViewVisible(false);
            }
            bannerView.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes the same hotel_app_index_top list the pages were built
                    // from.
                    BannerManager.handleItemClick(homeData.data.banner.hotel_app_index_top.get(position), getActivity());
                    AnalyticsReporter.reportEvent(getActivity(), "main_banner_click",
                            new DataEventParams().setBannerParams(
                                    homeData.data.banner.hotel_app_index_top.get(position)));
                }
            });
            BannerManager.setPointBottomMargin(bannerView, (int)getResources().getDimension(R.dimen.dp_15));
            BannerManager.setPointPadding(bannerView);
        }
        // Registered again on each bind, so it captures this bind's layoutParams and imageHeight.
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener(){
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderPulling(header, percent, offset, headerHeight, extendHeight);
                layoutParams.height = imageHeight + offset;
                bannerView.setLayoutParams(layoutParams);
            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderReleasing(header, percent, offset, headerHeight, extendHeight);
                layoutParams.height = imageHeight + offset;
                bannerView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Slides the service entry back from its current margin to 20 over 500 ms. Returns at once if
     * already at 20; an interrupted hide at -5 animates from -5 to 20.
     */
    private void showServiceEntry() {
        if (serviceMargin == 20) {
            return;
        }
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) serviceLayout.getLayoutParams();
        // Cancels any running animator first, so two animators never write serviceMargin at once.
        if (marginAnimator != null) {
            marginAnimator.cancel();
        }
        marginAnimator = ValueAnimator.ofInt(serviceMargin, 20);
        marginAnimator.setDuration(500);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                serviceMargin = (int) animation.getAnimatedValue();
                // The margin is kept in dp and converted to pixels on every frame before
                // requesting layout.
                layoutParams.rightMargin = DisplayUtil.dp2px(PelteBexApplication.getInstance(), serviceMargin);
                serviceLayout.requestLayout();
            }

        });
        marginAnimator.start();
    }

    /**
     * Mirror of showServiceEntry: animates from the current margin to -23 over 500 ms, doing
     * nothing if already hidden.
     */
    private void hideServiceEntry() {
        if (serviceMargin == -23) {
            return;
        }
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) serviceLayout.getLayoutParams();
        if (marginAnimator != null) {
            marginAnimator.cancel();
        }
        marginAnimator = ValueAnimator.ofInt(serviceMargin, -23);
        marginAnimator.setDuration(500);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                serviceMargin = (int) animation.getAnimatedValue();
                layoutParams.rightMargin = DisplayUtil.dp2px(PelteBexApplication.getInstance(), serviceMargin);
                serviceLayout.requestLayout();
            }
        });
        marginAnimator.start();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Sliding only applies once the close icon is gone, which is the collapsed state
                // of the service entry; the first-launch bubble stays put.
                if (serviceCloseIcon.getVisibility() == View.GONE) {
                    // Idle shows the entry; dragging or settling hides it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        showServiceEntry();
                    } else {
                        hideServiceEntry();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Within the first 300 px the top background alpha follows offset / 300. At offset
                // 150 the alpha reaches 0.5, and from there the bar switches to black text, dark
                // status bar icons, the dark more icon and a true IntBooleanEvent for tab 0.
                if (getScrollOffset() >= 0 && getScrollOffset() <= 300) {
                    topBgText.setAlpha(getScrollOffset() / 300f);
                    if (getScrollOffset() / 300f >= 0.5) {
                        // 滑动到达下限，顶部导航颜色变黑
                        // 标题颜色
                        locationText.setTextColor(Color.BLACK);
                        // 状态栏黑色字体
                        ((HomePageActivity) getActivity()).immersionBar.statusBarDarkFont(true).init();
                        // 切换顶部tab背景色
                        EventBus.getDefault().post(new IntBooleanEvent(0, true));
                        // 切换更多
                        moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_navbar_more_balck));
                    } else {
                        // Below half opacity the bar reverts to white text, light status bar icons
                        // and the light more icon, posting false for tab 0.
                        locationText.setTextColor(Color.WHITE);
                        ((HomePageActivity) getActivity()).immersionBar.statusBarDarkFont(false).init();
                        EventBus.getDefault().post(new IntBooleanEvent(0, false));
                        moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_nav_bar_more));
                    }
                } else if (getScrollOffset() > 300) {
                    // Beyond 300 px the bar stays fully opaque in its dark style.
                    topBgText.setAlpha(1);
                    // 标题颜色
                    locationText.setTextColor(Color.BLACK);
                    // 状态栏黑色字体
                    ((HomePageActivity) getActivity()).immersionBar.statusBarDarkFont(true).init();
                    // 切换顶部tab背景色
                    EventBus.getDefault().post(new IntBooleanEvent(0, true));
                    // 切换更多
                    moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_navbar_more_balck));
                }
                // The banner frame moves up one pixel per pixel scrolled until its whole height is
                // gone; offset 200 with a height of 500 places it at y = -200.
                if (getScrollOffset() <= bannerFrameLayout.getHeight()) {
                    bannerFrameLayout.setY(-getScrollOffset());
                } else if (bannerFrameLayout.getY() == -bannerFrameLayout.getHeight()) {

                } else {
                    // Past its height it is pinned at -height; the empty branch above skips setY
                    // when it is already there.
                    bannerFrameLayout.setY(-bannerFrameLayout.getHeight());
                }
            }
        });
        searchLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                HomeSearchActivity.launch(getActivity());
            }
        });
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city picker and reports the click with the currently shown city name.
                ChooseCityActivity.start(getContext());
                AnalyticsReporter.reportEvent(getActivity(), "main_city_icon_click",
                        new DataEventParams().putParams("name", locationText.getText().toString()));
            }
        });
    }

    /**
     * Estimates the list's vertical scroll from the first visible row: position times that row's
     * height, minus its top. At position 2 with height 500 and top -120 the result is 1000 + 120 =
     * 1120. Rows above are counted at the first visible row's height.
     */
    public int getScrollOffset() {
        int position = layoutManager.findFirstVisibleItemPosition();
        int itemHeight = layoutManager.findViewByPosition(position).getHeight();
        int scrollY = position * itemHeight - layoutManager.findViewByPosition(position).getTop();
        return scrollY;
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which onLazyLoad needs because it
     * changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChanged(CityChangeEvent event) {
        onLazyLoad(); // 切换城市后，重新执行页面数据拉取操作
    }


    @Override
    public void onRequestError(String url, int status, String errorMessage, BaseHaloBean data) {
        super.onRequestError(url, status, errorMessage, data);
    }

    @Override
    public void onRequestResult(String url, int status, String message, BaseHaloBean bean) {
        super.onRequestResult(url, status, message, bean);
        if (REQUEST_HOME_DATA_TAG.equals(url)) {
            // An iRet of "1" marks success; any other value shows the server's info text and
            // leaves the current list untouched.
            if ("1".equals(bean.iRet)) {
                homeData = (HomeV3Bean) bean;
                bindHomeData();
            } else {
                MessageToaster.show(getContext(), bean.info);
            }
        }
    }
    
    /**
     * Maps each row class to its view binder; every type added in bindHomeData must be registered
     * here or the adapter has no view for it.
     */
    @Override
    public void registerItemBinders(MultiTypeAdapter adapter) {
        adapter.register(HomeTopBean.class, new HomeTopBinder());
        // The hotel binder receives the shared CountDownManager, so statsTracker must already
        // exist when this runs.
        adapter.register(HomeV3HotelItem.class, new HomeHotelBinder(statsTracker));
        adapter.register(BannerNormalBean.class, new BannerBinder2());
        StoreIntroBinder binder = new StoreIntroBinder();
        adapter.register(StoreIntroBean.class, binder);
        binder.setListener(new StoreIntroBinder.OnReserveListener() {
            @Override
            public void onReserve() {
                // When a store row reports a reservation, the activity window's soft keyboard is
                // set to always hidden.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        adapter.register(HomeTypeTitleItem.class, new HomeTypeTitleBinder());
        adapter.register(HomeV3ArticleChildItem.class, new HomeArticleBinder());
        adapter.register(HotelListItem.class, new HotelListBinder());
        adapter.register(BannerBean.class, new BannerBinder());


    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reports a main_show event each time the fragment becomes visible.
        AnalyticsReporter.reportEvent(getActivity(), "main_show", null);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onReload() {

    }

    /**
     * Reloads the home data; also called after a city change.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Without a region code there is nothing to request, so only the load state is reset.
        if (!HaloRequestManager.getInstance(getActivity()).hasRegionCode()) {
            resetLoadState();
            return;
        }
        // Resets the top background to transparent, since the rebuilt list starts again at the
        // top.
        topBgText.setAlpha(0f);
        resetLoadState();
        requestHomeData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews() {
        // Created before super.initViews() so it is not null when HomeHotelBinder is handed it
        // during binder registration.
        statsTracker = new CountDownManager();
        super.initViews();
        // 注册 EventBus，切换城市后重新拉取首页
        setEventBusEnabled(true);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top);
        // 设置状态栏占位高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the bar is 43 dp plus the status bar height; below KitKat it is 43
            // dp only.
            ViewGroup.LayoutParams flp = topLayout.getLayoutParams();
            flp.height = DisplayUtil.dp2px(getActivity(), 43) + DisplayUtil.getStatusBarHeight(getActivity());
        } else {
            ViewGroup.LayoutParams flp = topLayout.getLayoutParams();
            flp.height = DisplayUtil.dp2px(getActivity(), 43);
        }

        topBgText = (TextView) rootView.findViewById(R.id.bg_top);

        locationText = (TextView) rootView.findViewById(R.id.tv_location);

        moreIcon = (ImageView) rootView.findViewById(R.id.iv_more);

        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);

        cityLayout = (LinearLayout) rootView.findViewById(R.id.ll_left);

        serviceLayout = rootView.findViewById(R.id.ll_service);
        serviceCloseIcon = rootView.findViewById(R.id.tv_service_close);
        serviceText = rootView.findViewById(R.id.tv_service_text);
        serviceHeadIcon = rootView.findViewById(R.id.iv_service_head);
        bannerView = rootView.findViewById(R.id.bannerContainer);
        bannerFrameLayout = rootView.findViewById(R.id.bannerFrameLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        setPullRefreshEnabled(true);
        // The "first" preference is 0 until this branch runs once; it then stores 1, so every
        // later launch takes the else branch.
        int hasOpen = PreferenceHelper.getInstance().getInt(getActivity(), "first", 0);
        if (hasOpen == 0) {
            // First launch shows the full service bubble; tapping close collapses it to the head
            // icon, and the GONE close icon also enables the scroll-driven sliding.
            serviceCloseIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    serviceCloseIcon.setVisibility(View.GONE);
                    serviceText.setVisibility(View.GONE);
                    serviceLayout.setBackgroundResource(R.color.transparent);
                }
            });
            serviceText.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {

                    // The text and head icon both open the IM conversation for "hotel_index" and
                    // report the same click event.
                    ImConversationLoader imConversationLoader = new ImConversationLoader((HaloBaseHttpAppActivity)getActivity());
                    imConversationLoader.loadImIds("hotel_index");
                    AnalyticsReporter.reportEvent(getActivity(), "main_service_icon_click", null);
                }
            });
            serviceHeadIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    ImConversationLoader imConversationLoader = new ImConversationLoader((HaloBaseHttpAppActivity)getActivity());
                    imConversationLoader.loadImIds("hotel_index");
                    AnalyticsReporter.reportEvent(getActivity(), "main_service_icon_click", null);
                }
            });
            PreferenceHelper.getInstance().putInt(getActivity(), "first", 1);
        } else {
            // Later launches start collapsed: only the head icon, on a transparent background,
            // with the same click action.
            serviceCloseIcon.setVisibility(View.GONE);
            serviceText.setVisibility(View.GONE);
            serviceLayout.setBackgroundResource(R.color.transparent);
            serviceHeadIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    ImConversationLoader imConversationLoader = new ImConversationLoader((HaloBaseHttpAppActivity)getActivity());
                    imConversationLoader.loadImIds("hotel_index");
                    AnalyticsReporter.reportEvent(getActivity(), "main_service_icon_click", null);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released once and set to null, so the pause and resume checks below skip it afterwards.
        if (statsTracker != null) {
            statsTracker.release();
            statsTracker = null;
        }
    }

    @Override public void onPause() {
        super.onPause();
        if (statsTracker != null) {
            // Pauses the countdowns while the fragment is not in the foreground.
            statsTracker.pause();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (statsTracker != null) {
            // Resumes the countdowns when the fragment returns to the foreground.
            statsTracker.resume();
        }
    }

}
