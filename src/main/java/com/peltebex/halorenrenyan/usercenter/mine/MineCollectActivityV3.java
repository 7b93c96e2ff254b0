/*
 * Shows the favourites screen as two tabbed pages. A ViewPager holds CollectFragment pages tagged
 * "TAG_HOTEL" and "TAG_HALL", and a MagicIndicator strip draws one title per page. Setup is split
 * over the base class's hooks, which share the view fields. initData sets the content view,
 * initAdapters finds the views, onDataReady attaches the back handler, and loadData2 fills the
 * lists and wires pager and indicator, so each later step relies on the views found earlier. The
 * lifecycle overrides at the bottom report timing to the NBS agent around the superclass calls.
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
import com.peltebex.halorenrenyan.usercenter.mine.fragment.CollectFragment;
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
 * 功能：我的收藏
 */
@NBSInstrumented
public class MineCollectActivityV3 extends HaloBaseHttpAppActivity {
    public NBSTraceUnit nbsTraceUnit;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ImageView backButton;
    private CommonNavigator navigator;
    /**
     * Parallel lists: fragments page i is shown under titles entry i, so both must keep the same
     * length and order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * No extras are put on the intent; the tabs do not depend on how the screen was opened.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MineCollectActivityV3.class);
        ActivityLauncher.launch(activity, intent, true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Whatever layout is set here must hold the ids iv_back, view_pager and magic_indicator,
        // which initAdapters looks up.
        setContentView(R.layout.activity_mine_appoint);
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // Depends on initAdapters having assigned backButton; otherwise this dereference throws a
        // NullPointerException.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agent's enter and exit calls bracket finish() so the click is recorded
                // around the action it triggers.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        // These lookups only succeed after initData has set the content view; before that they
        // return null.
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


        // Both lists are emptied first so that rerunning loadData2 replaces the tabs instead of
        // doubling them to four.
        titles.clear();
        titles.add("酒店");
        titles.add("宴会厅");
        fragments.clear();
        // Order matters: the first fragment, "TAG_HOTEL", pairs with the first title, and
        // "TAG_HALL" pairs with the second.
        fragments.add(CollectFragment.newInstance("TAG_HOTEL"));
        fragments.add(CollectFragment.newInstance("TAG_HALL"));
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        // The pager gets its adapter before the navigator is built, so the pages already exist
        // when the indicator is bound to them.
        viewPager.setAdapter(adapter);
        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count sets how many tabs the navigator creates; with two titles,
                // getTitleView is asked for indexes 0 and 1.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(2);
                // dip2px converts dp to pixels for the device, so a 27 by 10 dp drawable becomes
                // 81 by 30 px at density 3.0, and the 2 dp offset becomes 6 px.
                indicator.setDrawableWidth(UIUtil.dip2px(context, 27));
                indicator.setDrawableHeight(UIUtil.dip2px(context, 10));
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.img_selected));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                // index is always below getCount(), so titles.get cannot go out of range while the
                // list is unchanged.
                titleView.setText(titles.get(index));
                titleView.setTextSize(18);
                titleView.setMinScale(0.86f);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Jumping the pager to this index also moves the highlight, since the
                        // pager is bound to the indicator below.
                        viewPager.setCurrentItem(index);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so swiping
        // and tapping keep the strip in sync.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        showContentState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate, so the creation work of the base class falls
        // inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        // The stop is reported before super.onStop; this hook has no closing timing call.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
