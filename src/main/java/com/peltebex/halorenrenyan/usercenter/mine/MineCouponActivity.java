/*
 * Shows the coupon screen as three tabbed pages. A ViewPager holds CouponFragment pages created
 * with the arguments "1", "2" and "3", and a MagicIndicator strip shows one title per page. The
 * base activity's hooks share the view fields and must run in dependency order. initData sets the
 * layout, and initAdapters fetches the back button, pager and indicator from it. onDataReady gives
 * the back button a finish handler, and loadData2 builds the tabs and binds the strip to the
 * pager. The remaining lifecycle overrides call into the NBS agent around the superclass calls.
 */
package com.peltebex.halorenrenyan.usercenter.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.usercenter.mine.fragment.CouponFragment;
import com.peltebex.halorenrenyan.view.DrawableIndicator;
import com.peltebex.halorenrenyan.view.pagertitle.ScaleTransitionPagerTitleView;
import com.peltebex.halorenrenyan.view.TabPagerAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 功能:我的-优惠券
 */
@NBSInstrumented
public class MineCouponActivity extends HaloBaseHttpAppActivity {
    public NBSTraceUnit nbsTraceUnit;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ImageView backButton;
    private CommonNavigator navigator;
    /**
     * fragments and titles line up by index: titles entry i labels fragments page i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * The intent has no extras; every launch shows the same three tabs.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MineCouponActivity.class);
        ActivityLauncher.launch(activity, intent, true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This layout is the one initAdapters searches for iv_back, view_pager and
        // magic_indicator, so those ids must exist in it.
        setContentView(R.layout.activity_my_coupon);
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // backButton comes from initAdapters; if this hook ran first, the call would throw a
        // NullPointerException.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        // The views can only be found after the content view has been set in initData.
        backButton = findViewById(R.id.iv_back);
        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);
    }

    @Override
    public void loadData2() {
        super.loadData2();
        initTabs();
    }

    private void initTabs() {


        // Clearing first means a repeated loadData2 rebuilds three tabs rather than appending
        // three more and ending with six.
        titles.clear();
        titles.add("未使用");
        titles.add("已使用");
        titles.add("已过期");
        fragments.clear();
        // The arguments follow the title order: the first title gets "1", the second "2" and the
        // third "3".
        fragments.add(CouponFragment.newInstance("1"));
        fragments.add(CouponFragment.newInstance( "2"));
        fragments.add(CouponFragment.newInstance("3"));
        // TabPagerAdapter receives both lists, so it sees the same three entries that the
        // navigator counts below.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Three titles make the navigator request title views for indexes 0, 1 and 2.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(2);
                // Sizes are converted from dp for the current screen: at density 2.0 the drawable
                // is 54 by 20 px with a 4 px offset.
                indicator.setDrawableWidth(UIUtil.dip2px(context, 27));
                indicator.setDrawableHeight(UIUtil.dip2px(context, 10));
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.img_selected));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(18);
                // The 0.86 minimum scale on 18 sp text corresponds to about 15.5 sp.
                titleView.setMinScale(0.86f);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Selecting a page here also updates the strip, because the pager's change
                        // events reach the indicator through the binding below.
                        viewPager.setCurrentItem(index);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // bind listens to the pager and forwards scroll offsets and selections to the indicator;
        // without it the strip would stay still while pages change.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        showContentState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace is started before super.onCreate, so it includes the base class's creation
        // work.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is logged first; the superclass result is passed back unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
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
        // The stop is reported before super.onStop, with no matching end call after it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
