/*
 * Runs the app's main screen: a four-tab bar that swaps one fragment per tab into a shared
 * container, plus startup work that handles pending deep links and push data, fetches the service
 * phone and checks whether the stored city is served. Each lifecycle hook overrides the base
 * activity: initData sets the layout and restores the saved tab, initAdapters builds the tabs and
 * turns on EventBus, and loadData and loadData2 run the one-time and city-dependent work. Server
 * replies return through onRequestResult, matched by request key. EventBus events from elsewhere
 * switch tabs and set the status bar font, using mainTabFlag and temaiTabFlag as shared state.
 */
package com.peltebex.halorenrenyan.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.util.ViewUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.MiddleActivity;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseFragment;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.permission.PermissionDeniedHandler;
import com.peltebex.halorenrenyan.baserooter.permission.PermissionSettingsHelper;
import com.peltebex.halorenrenyan.eventbus.CityChangeEvent;
import com.peltebex.halorenrenyan.eventbus.IntBooleanEvent;
import com.peltebex.halorenrenyan.eventbus.IntEvent;
import com.peltebex.halorenrenyan.homepage.bean.CityOpenBean;
import com.peltebex.halorenrenyan.homepage.bean.HomeTabEntity;
import com.peltebex.halorenrenyan.homepage.bean.TelBean;
import com.peltebex.halorenrenyan.homepage.home.HomeFragment;
import com.peltebex.halorenrenyan.homepage.home.HotelRecordListFragment;
import com.peltebex.halorenrenyan.homepage.home.MineFragment;
import com.peltebex.halorenrenyan.homepage.home.OptimizationFragment;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.manager.AmapLocationHelper;
import com.peltebex.halorenrenyan.manager.BannerManager;
import com.microquation.linkedme.android.LinkedME;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.bugly.beta.Beta;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.bean.BannerItem;
import library.http.ChatLoginHelper;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.ui.FastClickUtil;
import library.util.preference.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class HomePageActivity extends HaloBaseHttpAppActivity {

    public static final String ACTION_MESSAGE_RECEIVED = "message_received_action";
    public static final String EXTRA_MESSAGE_DATA = "message_received_data";

    /**
     * Doubles as the request tag: onRequestResult compares its url argument with this key to tell
     * the phone reply apart from the city reply.
     */
    private static final String REQUEST_TEL_KEY = "REQUEST_TEL";//获取客服电话

    // 城市是否开通
    private static final String CITY_ISOPEN_KEY = "CD_CITY_ISOPEN";

    public NBSTraceUnit nbsTraceUnit;

    private CommonTabLayout tabLayout;
    private long lastBackPressTime;//上次点击返回键的时间
    /**
     * The three arrays are parallel by index, so entry i of titles, unselected icons and selected
     * icons builds tab i. initFragments must add fragments in the same order so each tab position
     * shows its matching page.
     */
    private String[] tabTitles = new String[]{"\u4eba\u4eba\u5bb4", "\u4f18\u9009", "\u7279\u5356", "\u6211\u7684"};
    private int[] unselectedIcons = new int[]{R.drawable.home_tabbar_icon_home, R.drawable.home_tabbar_icon_optimization, R.drawable.home_tabbar_icon_sale, R.drawable.home_tabbar_icon_mine};
    private int[] selectedIcons = new int[]{R.drawable.home_tabbar_home_icon_selected, R.drawable.home_tabbar_icon_optimization_selected, R.drawable.home_tabbar_icon_sale_selected, R.drawable.home_tabbar_icon_mine_selected};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
    /**
     * Set to null in onDestroy, which is why dismissDialog checks for null before looping.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private static final String KEY_SELECT_INDEX = "prv_select_index";
    /**
     * Written when the user selects a tab and saved in onSaveInstanceState, so the same tab comes
     * back after the activity is recreated.
     */
    private int currentTabIndex = 0;

    private TelBean telBean;//客服电话bean
    /**
     * Static, so it is not tied to any one instance; loadData passes it to
     * MiddleActivity.openDetail and then nulls it so the same target opens only once.
     */
    public static String pendingTarget;

    /**
     * -1 means no tab switch is waiting; onResume applies any other value to the tab bar and then
     * resets it to -1.
     */
    int pendingTabIndex = -1;

    public static String pendingParam;

    /**
     * Whether tab 0 (this flag) or tab 2 (next flag) wants a dark status bar font; set by
     * IntBooleanEvent and read whenever either tab is shown.
     */
    public boolean mainTabFlag = false;
    public boolean temaiTabFlag = false;

    private void requestServiceTel() {
        //请求客服电话
        HLRequestParamsEntity requestAdEntity = new HLRequestParamsEntity().build();
        // This activity is the callback, and the reply comes back in onRequestResult with
        // REQUEST_TEL_KEY as its url, where it is cast to TelBean.
        HaloRequestManager.getInstance(getActivity()).send(2001, 4002, 3002, 5002, REQUEST_TEL_KEY, requestAdEntity, ApiConfig.appTelCallUrl, TelBean.class, HomePageActivity.this);

    }

    private void requestLocation() {
        // 请求定位权限，授权后开始定位
        if (!FastClickUtil.isFastClick(1000)) {// 避免短时间内重复请求
            // Asks for the location group with a rationale handler. On grant it starts a location
            // fix whose callbacks only log the outcome. On denial it opens the settings dialog
            // only when a permission was permanently refused.
            AndPermission.with(this).runtime().permission(Permission.Group.LOCATION).rationale(new PermissionDeniedHandler()).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> list) {
                    com.common.log.Logger.e("permission", "location:\u6388\u6743\u5b9a\u4f4d\u6743\u9650");
                    AmapLocationHelper.getInstance().startLocation(new AmapLocationHelper.LocationCallback() {
                        @Override
                        public void onLocationSuccess() {
                            com.common.log.Logger.e("location", "location:\u5b9a\u4f4d\u6210\u529f");
                        }

                        @Override
                        public void onLocationFailed() {
                            com.common.log.Logger.e("location", "location:\u5b9a\u4f4d\u5931\u8d25");
                        }
                    });
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(@NonNull List<String> denied) {
                    com.common.log.Logger.e("permission", "location:\u62d2\u7edd\u5b9a\u4f4d\u6743\u96501");
                    if (AndPermission.hasAlwaysDeniedPermission(PelteBexApplication.getInstance(), denied)) {
                        // 当权限组中有任何一个权限选择了“始终拒绝”时，提示用户打开设置页面
                        PermissionSettingsHelper.showAlwaysFailedDialog(HomePageActivity.this, denied);
                    }
                }
            }).start();
        }
    }

    /**
     * 处理推送跳转
     */
    private void handleJpushIntent() {
        // Push data waits in preferences under these two keys; only the type decides whether
        // anything happens, so an empty value is passed through as is.
        String jtype = PreferenceHelper.getInstance().getString(this, "jpush_type");
        String jvalue = PreferenceHelper.getInstance().getString(this, "jpush_value");
        if (!TextUtils.isEmpty(jtype)) {
            BannerManager.handleItemClick(new BannerItem(jtype, jvalue), this);
            // Both keys are cleared after handling, so a later loadData does not replay the same
            // push.
            PreferenceHelper.getInstance().putString(this, "jpush_type", null);
            PreferenceHelper.getInstance().putString(this, "jpush_value", null);
        }
    }

    /**
     * 检查tim推送
     */
    private void clearTimPage() {
        TextUtils.isEmpty(PreferenceHelper.getInstance().getString(this, "tim_page"));
        PreferenceHelper.getInstance().putString(this, "tim_page", null);
    }

    private void initTabs() {
        // Cleared before refilling, so calling initTabs again does not add duplicate tabs.
        tabEntities.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new HomeTabEntity(tabTitles[i], selectedIcons[i], unselectedIcons[i]));
        }
        initFragments();
        // The tab layout shows the fragment at the selected index inside the fl_change container,
        // which is why fragments must be built before this call.
        tabLayout.setTabData(tabEntities, this, R.id.fl_change, fragments);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTabIndex = position;
                switch (position) {
                    case 0:
                        // Tab 1 always gets a dark font and tab 3 a light one; tabs 0 and 2 follow
                        // their flags. For example, after an IntBooleanEvent with position 0 and
                        // selected true, picking tab 0 gives a dark font.
                        immersionBar.statusBarDarkFont(mainTabFlag).init();
                        AnalyticsReporter.reportEvent(HomePageActivity.this, "TAB_main_click", null);
                        break;
                    case 1:
                        immersionBar.statusBarDarkFont(true).init();
                        AnalyticsReporter.reportEvent(HomePageActivity.this, "TAB_youxuan_click", null);
                        break;
                    case 2:
                        immersionBar.statusBarDarkFont(temaiTabFlag).init();
                        AnalyticsReporter.reportEvent(HomePageActivity.this, "TAB_temai_click", null);
                        break;
                    case 3:
                        immersionBar.statusBarDarkFont(false).init();
                        AnalyticsReporter.reportEvent(HomePageActivity.this, "TAB_mine_click", null);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private void initFragments() {
        fragments.clear();
        fragments.add(new HomeFragment());
        fragments.add(new OptimizationFragment());
        fragments.add(new HotelRecordListFragment());
        fragments.add(new MineFragment());
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, HomePageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as start, but adds a slide-from-right transition when the caller is an Activity; other
     * contexts get the default animation.
     */
    public static void start2(Context context) {
        Intent intent = new Intent(context, HomePageActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {

            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    private void restoreFromBundle(Bundle savedInstanceState) {
        // Null on a first launch, so there is no tab index to restore.
        if (savedInstanceState == null) {
            return;
        }

        restoreTabIndex(savedInstanceState);
    }

    private void checkCityOpen(String adCode) {
        // The adCode is sent as city_id, and the reply is matched in onRequestResult by
        // CITY_ISOPEN_KEY.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("city_id", adCode).build();
        HaloRequestManager.getInstance(getActivity()).send(2001, 4002, 3002, 5002, CITY_ISOPEN_KEY, entity, ApiConfig.hotelRegionOpenUrl, CityOpenBean.class, this);
    }

    private void restoreTabIndex(Bundle savedInstanceState) {
        // getInt returns 0 when the key is absent, which falls back to the first tab.
        currentTabIndex = savedInstanceState.getInt(KEY_SELECT_INDEX);
        // tabLayout is assigned only in initAdapters; until then the index is kept in
        // currentTabIndex alone.
        if (tabLayout != null) {
            tabLayout.setCurrentTab(currentTabIndex);
        }
    }

    /**
     * 两秒内再次按返回键才退出
     */
    public void exitOnSecondBack() {
        // lastBackPressTime starts at 0, so the first press always shows the toast. With a press
        // at 10000 ms, a second at 11500 ms (gap 1500) exits, while one at 12500 ms (gap 2500)
        // shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.show(this, getString(R.string.exist_two_click));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
        restoreFromBundle(savedInstanceState);
    }

    /**
     * 城市改变后重新加载当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChange(CityChangeEvent event) {
        // A city change re-runs the phone fetch and city check only while this screen is resumed;
        // otherwise the activity stops receiving EventBus events.
        if (isActivityResumed()) {
            loadData2();
        } else {
            unregisterEventBus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(IntEvent event) {
        // event.value is a tab index. The status bar rules match onTabSelect, but no analytics
        // event is reported for switches made this way.
        if (tabLayout != null) {
            tabLayout.setCurrentTab(event.value);
        }
        switch (event.value){
            case 0:
                immersionBar.statusBarDarkFont(mainTabFlag).init();
                break;
            case 1:
                immersionBar.statusBarDarkFont(true).init();
                break;
            case 2:
                immersionBar.statusBarDarkFont(temaiTabFlag).init();
                break;
            case 3:
                immersionBar.statusBarDarkFont(false).init();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSwitchEvent(IntBooleanEvent event){
        // Only positions 0 and 2 carry a flag; other positions are ignored. The font is applied at
        // once, whichever tab is showing.
        switch (event.position){
            case 0:
                mainTabFlag = event.selected;
                immersionBar.statusBarDarkFont(mainTabFlag).init();
                break;
            case 2:
                temaiTabFlag = event.selected;
                immersionBar.statusBarDarkFont(temaiTabFlag).init();
                break;
        }
    }

    @Override
    public void onRequestResult(String url, int code, String msg, BaseHaloBean bean) {
        super.onRequestResult(url, code, msg, bean);
        // url carries the request key given to send, not the endpoint address.
        if (CITY_ISOPEN_KEY.equals(url)) {
            showContentState();
            // Only iRet "1" with is_open 1 counts as served. The stored city info and the posted
            // CityChangeEvent trigger onCityChange, then loadData2, which now finds hladcode set
            // and shows content. For example, adCode present and hladcode empty leads to
            // checkCityOpen, then an open reply, then the content branch.
            if ("1".equals(bean.iRet)) {
                CityOpenBean msg2 = (CityOpenBean) bean;
                if (msg2.data.is_open == 1) {
                    // 已开通
                    ChatLoginHelper.setRegionCode(getContext(), msg2.data.region_code);
                    AddressStore.put("halo_name", msg2.data.city);
                    AddressStore.put("hladcode", msg2.data.region_code);
                    AddressStore.put("shop_id", msg2.data.shop_id);
                    AddressStore.put("has_checked", "1");
                    EventBus.getDefault().post(new CityChangeEvent());

                    return;
                }
            }
            // Reached on any failed reply or when the city is not open: the user is sent to pick a
            // city.
            ChooseCityActivity.start((Context) this);
            showNotLoginState();

        } else if (REQUEST_TEL_KEY.equals(url)) {
            if ("1".equals(bean.iRet)) {
                //获取客服电话成功
                telBean = (TelBean) bean;
                String tel = telBean.data.tel;
                // Saved under service_phone so the number can later be read from preferences.
                PreferenceHelper.getInstance().putString(getContext(), "service_phone", tel);
            } else {
                // Uses the application context, so the message shows even if this activity is
                // finishing.
                ToastUtil.show(PelteBexApplication.getInstance(), bean.info);
            }
        }

    }

    @Override
    public void onRequestError(String url, int code, String msg, BaseHaloBean bean) {
        super.onRequestError(url, code, msg, bean);

    }

    @Override
    protected void dismissDialog() {
        super.dismissDialog();
        // fragments is null after onDestroy and empty before initFragments runs.
        if ((fragments == null) || (fragments.size() == 0)) return;
        for (Fragment fragment :
                fragments) {
            if (fragment instanceof HaloBaseFragment) {
                // Skips fragments not currently added, so reloadData runs only on pages attached
                // to this activity.
                if (fragment.isAdded()) {
                    ((HaloBaseFragment) fragment).reloadData();
                }
            }
        }
    }

    /**
     * 标识是否启用 useStatusBar 视图填充
     */
    @Override
    protected boolean useStatusBarView() {
        // Returns false, so the base activity does not add a status bar view.
        return false;
    }

    @Override
    public void initAdapters() {
        super.initAdapters();

        // Must run before initTabs, which sets data on tabLayout.
        tabLayout = (CommonTabLayout) ViewUtil.findView(rootView, R.id.commonTabLayout);
        initTabs();
        // Turned on after the tabs exist, so tab and status bar events have a tab bar to act on.
        setEventBusEnabled(true);
    }

    @Override
    public void loadData() {
        super.loadData();
        MiddleActivity.openDetail(pendingTarget, pendingParam, this);
        pendingTarget = null;
        // 处理推送
        handleJpushIntent();
        // 处理tim推送
        clearTimPage();
    }

    @Override
    public void loadData2() {
        super.loadData2();
        requestServiceTel();
        // hladcode is set only after a successful city check, so an empty value means the city is
        // unconfirmed. Without a located adCode the user must choose a city; with one, the server
        // is asked whether that city is open.
        if (TextUtils.isEmpty(AddressStore.get("hladcode"))) {
            if (TextUtils.isEmpty(AddressStore.get("adCode"))) {
                // 首页没有地理位置 跳转切换城市
                ChooseCityActivity.start((Context) this);
            } else {
                showLoadingState();
                checkCityOpen(AddressStore.get("adCode"));
            }
        } else {
            showContentState();
            // 检查更新
            com.tencent.bugly.beta.Beta.checkUpgrade(false, false);
            NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(false).start(getApplicationContext());
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with the two-press exit.
        exitOnSecondBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the recorded time covers the
        // whole base creation.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged "background" and releases the shared location helper.
        ChatLoginHelper.cancelRequests((Context) this, (Object) "background");
        AmapLocationHelper.getInstance().release();
        if (fragments != null) {
            // Nulled after clearing; dismissDialog guards against this.
            fragments.clear();
            fragments = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (tabLayout != null) {
            // Any new intent delivered to this instance returns the screen to the first tab.
            tabLayout.setCurrentTab(0);
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreTabIndex(savedInstanceState);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        LinkedME.getInstance().setImmediate(true);
        // Applies a deferred tab switch once the screen is resumed and the tab bar exists.
        if (pendingTabIndex != -1) {
            if (tabLayout != null) {
                tabLayout.setCurrentTab(pendingTabIndex);
            }
            pendingTabIndex = -1;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super.onSaveInstanceState so the index is in the bundle the system keeps.
        outState.putInt(KEY_SELECT_INDEX, currentTabIndex);
        Bundle data = new Bundle();
        data.putInt(KEY_SELECT_INDEX, currentTabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Reports the start to the app state monitor before the base onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the app state monitor before the base onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
