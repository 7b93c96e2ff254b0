/*
 * Shows strategy articles in tabs, one tab per category returned by the server. loadData finds the
 * pager and indicator views, and loadData2 shows the empty state and requests the category list. A
 * successful reply, matched by REQUEST_TAG, goes to bindStrategyTypes, which fills a list of
 * categories and a parallel list with one StrategyListFragment per category. It then builds the
 * pager adapter and tab strip from those lists, links the strip to the pager and switches to
 * content. A non-success reply or a failed request only shows a toast, so the empty state stays on
 * screen.
 */
package com.peltebex.halorenrenyan.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.hotel.adapter.TabFragmentAdapter;
import com.peltebex.halorenrenyan.hotel.bean.HotelStrategyTypeBeanV2;
import com.peltebex.halorenrenyan.hotel.bean.HotelStrategyTypeDataV2;
import com.peltebex.halorenrenyan.hotel.bean.HotelStrategyTypeItemV2;
import com.peltebex.halorenrenyan.hotel.strategy.StrategyListFragment;
import com.peltebex.halorenrenyan.view.DrawableIndicator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.common.ListUtils;
import library.util.common.MessageToaster;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 场地攻略
 */
@NBSInstrumented
public class HotelStrategyActivityV2 extends HaloBaseHttpAppActivity {

    public NBSTraceUnit _nbs_trace;
    private static final String REQUEST_TAG = "REQUEST_STRATEGY_INFO";
    private CommonNavigator commonNavigator;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * fragments and strategyTypes are kept in step: entry i of each belongs to the same tab, and
     * bindStrategyTypes clears and refills both together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private HotelStrategyTypeBeanV2 strategyBean;
    private List<HotelStrategyTypeItemV2> strategyTypes = new ArrayList<>();

    private void requestStrategyTypes() {
        // The request path is the segments article then type; unlike a per-hotel request, it uses
        // no field of this activity.
        HLRequestParamsEntity u = new HLRequestParamsEntity()
                .addUrlPart("article")
                .addUrlPart("type")
                .build();
        // The reply is parsed as HotelStrategyTypeBeanV2 and returned to this activity's callbacks
        // under REQUEST_TAG.
        HaloRequestManager.getInstance(getActivity())
                .send(2001, 4001, 3002, 5002, REQUEST_TAG, u, ApiConfig.STRATEGY_TYPE_URL, HotelStrategyTypeBeanV2.class, this);
    }

    private void bindStrategyTypes(HotelStrategyTypeDataV2 data) {
        // The list is cleared and refilled in place rather than replaced, so the navigator
        // callbacks below, which read strategyTypes, see the same object the adapter gets. A
        // second reply rebuilds the tabs instead of adding to them.
        strategyTypes.clear();
        strategyTypes.addAll(data.list);
        fragments.clear();
        for (HotelStrategyTypeItemV2 item : data.list) {
            // Each fragment is created from the category's value field, whereas the tab label uses
            // its title field.
            fragments.add(StrategyListFragment.newInstance(item.value));
        }
        // A new adapter is set on each bind so the pager reflects the rebuilt fragment list.
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), strategyTypes, fragments));
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // With no categories the count is 0, and the navigator asks for title views only
                // at indices below the count. So the width division in getTitleView never runs
                // with a zero divisor.
                return strategyTypes == null ? 0 : strategyTypes.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(strategyTypes.get(index).title);
                colorTransitionPagerTitleView.setTextSize(15);
                // More than five categories get natural width plus 20dp padding on each side; five
                // or fewer share the screen width equally. For example, a 1080 px wide screen with
                // 4 categories gives each tab 270 px, and with 5 categories each gets 216 px.
                if (ListUtils.getSize(strategyTypes) > 5) {
                    colorTransitionPagerTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    colorTransitionPagerTitleView.setPadding((int) context.getResources().getDimension(R.dimen.dp_20), 0, (int) context.getResources().getDimension(R.dimen.dp_20), 0);
                } else {
                    colorTransitionPagerTitleView.setWidth(DisplayUtil.getScreenWidth(context) / strategyTypes.size());
                }
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a8b909d));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a323038));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the pager to that tab; the NBS calls bracket
                        // the handler for click tracking.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        viewPager.setCurrentItem(index);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(2);
                // The indicator drawable is sized at 30 by 3 dp, converted to pixels for the
                // current screen density.
                indicator.setDrawableWidth(UIUtil.dip2px(context, 30.0));
                indicator.setDrawableHeight(UIUtil.dip2px(context, 3.0));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_ff2741_e4082c_bg_c2dp));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // bind makes the strip follow pager scrolling and selection, so swiping pages moves the
        // indicator and highlights the matching title.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Content is shown only here, once the tabs exist; until then the empty state set in
        // loadData2 stays visible.
        showContentState();
    }

    public static void start(Context context) {
        ActivityLauncher.startActivity(context, new Intent(context, HotelStrategyActivityV2.class), true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_strategy_v2);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String statusMessage, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, statusMessage, baseHaloBean);
        switch (methodName) {
            case REQUEST_TAG:
                // Only an iRet of "1" builds tabs; any other value toasts the server's info text
                // and leaves the empty state in place.
                if ("1".equals(baseHaloBean.iRet)) {
                    strategyBean = (HotelStrategyTypeBeanV2) baseHaloBean;
                    bindStrategyTypes(strategyBean.data);
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), baseHaloBean.info);
                }
                break;

        }
    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String statusMessage, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, statusCode, statusMessage, baseHaloBean);
        // The reply's info text is toasted through MessageToaster, in addition to whatever the
        // base class does on failure.
        MessageToaster.show(getContext(), baseHaloBean.info);
    }

    @Override
    public void loadData() {
        super.loadData();
        topBarCenterTitle.setText("场地攻略");
        // bindStrategyTypes uses these views, so this lookup must have run before a reply arrives.
        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);
    }

    @Override
    public void loadData2() {
        super.loadData2();
        // An empty state, not a loading state, is shown while waiting, and only bindStrategyTypes
        // replaces it.
        showEmptyState();
        requestStrategyTypes();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The NBS agent calls bracket each lifecycle super call to record its start and end for
        // monitoring.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i, getClass().getName());
        return super.onKeyDown(i, keyEvent);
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
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
