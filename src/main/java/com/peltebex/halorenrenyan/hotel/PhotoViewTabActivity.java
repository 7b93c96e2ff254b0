/*
 * Shows a full-screen, swipeable photo gallery whose photos are grouped into titled categories.
 * start packs the tapped item and the category list into intent extras, and loadData unpacks them.
 * loadData then flattens every category into one photo list and records where each tab begins. It
 * wires a tab strip and a ViewPager to each other by hand: tapping a tab jumps to that category's
 * first photo, and swiping moves the tab highlight and the "n/total" counter. loadData uses
 * viewPager, magicIndicator and countText, so initAdapters must have found those views first. The
 * lifecycle overrides wrap the base-class calls in NBS tracing hooks.
 */
package com.peltebex.halorenrenyan.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.util.ViewUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.hotel.adapter.PhotoPagerAdapter;
import com.peltebex.halorenrenyan.hotel.bean.CoverItem;
import com.peltebex.halorenrenyan.hotel.bean.CoverTopBean;
import com.peltebex.halorenrenyan.hotel.bean.TabItem;
import com.peltebex.halorenrenyan.view.DrawableIndicator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import library.util.common.ListUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

@NBSInstrumented
public class PhotoViewTabActivity extends HaloBaseHttpAppActivity {
    /**
     * Extra keys shared by start, which writes them, and loadData, which reads them back.
     */
    private static final String COVER_ITEM_EXTRA = "cover_item";
    private static final String IMG_URL_DATAS_EXTRA = "img_url_datas";
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private PhotoPagerAdapter photoAdapter;
    /**
     * One entry per category, holding its title and the index of its first photo in covers.
     */
    private List<TabItem> tabs = new ArrayList<>();
    /**
     * Flat photo list; index i here is ViewPager page i and also imageUrls index i.
     */
    private List<CoverItem> covers = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();
    private TextView countText;
    private CommonNavigator navigator;

    /**
     * The list is cast to Serializable so it can travel as a single extra; loadData reads it under
     * the same key and casts it back to the list type.
     */
    public static void start(Context context, CoverItem item, List<CoverTopBean.ListBean.CoverBeanX> datas) {
        Intent intent = new Intent(context, PhotoViewTabActivity.class);
        intent.putExtra(COVER_ITEM_EXTRA, item);
        intent.putExtra(IMG_URL_DATAS_EXTRA, (Serializable) datas);
        ActivityLauncher.start(context, intent, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_tab);
    }

    @Override
    protected void initViews() {
        // Gives the status bar light icons on a black background, to match the black title bar set
        // up in initAdapters.
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).statusBarColor(R.color.black).init();
        }
    }

    @Override
    protected void initListeners() {
        if (immersionBar != null) {
            // The navigation bar is recoloured only on devices that have one.
            if (ImmersionBar.hasNavigationBar(this)) {
                immersionBar.navigationBarColor(R.color.black).init();
            }
        }
    }

    @Override
    protected boolean useStatusBarView() {
        return true;
    }

    @Override
    public void initAdapters() {
        // The title frame comes from rootView and the back button and title from base-class
        // fields; all of them are recoloured white-on-black to suit the photo viewer.
        FrameLayout frameTitle = (FrameLayout) ViewUtil.findView(rootView, R.id.frameTitle);
        frameTitle.setBackgroundColor(Color.BLACK);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        countText = (TextView) findViewById(R.id.tv_count);

        topBarBack.setImageResource(R.drawable.btn_back_white);
        topBarCenterTitle.setTextColor(Color.WHITE);
    }

    @Override
    public void loadData() {
        super.loadData();
        setCenterTitle("图片浏览");

        // This may be null; the branch near the end then falls back to the first photo.
        CoverItem currentItem = (CoverItem) getIntent().getSerializableExtra(COVER_ITEM_EXTRA);

        // start must have supplied this list, or datas.size() below throws.
        List<CoverTopBean.ListBean.CoverBeanX> datas = (List<CoverTopBean.ListBean.CoverBeanX>) getIntent().getSerializableExtra(IMG_URL_DATAS_EXTRA);

        // Running total of the photos in earlier categories. For example, categories of 3 and 2
        // photos get start indexes 0 and 3, and their covers get tab_index values 0,0,0,1,1.
        int index_count = 0;

        // Flatten all categories into one photo list, remembering where each tab starts
        for (int i = 0; i < datas.size(); i++) {
            TabItem tabItem = new TabItem();
            tabItem.tab_tab_title = datas.get(i).title;
            tabItem.start_index = index_count;
            tabs.add(tabItem);
            for (int j = 0; j < datas.get(i).cover.size(); j++) {
                CoverItem coverItem = datas.get(i).cover.get(j);
                // This writes the category position onto the deserialized bean itself;
                // onPageSelected later reads it to find the tab for a page.
                coverItem.tab_index = i;
                covers.add(coverItem);
                imageUrls.add(datas.get(i).cover.get(j).src);
            }
            index_count = index_count + datas.get(i).cover.size();
        }

        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(2);
                indicator.setDrawableWidth(UIUtil.dip2px(context, 13.0));
                indicator.setDrawableHeight(UIUtil.dip2px(context, 2.0));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_ffffff_bg_c1dp));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabs.get(index).tab_tab_title);
                colorTransitionPagerTitleView.setTextSize(15);
                // With more than four tabs, each title wraps its text with side padding. Otherwise
                // the screen width is split evenly, so a 1080px screen with 3 tabs gives 360px
                // each. tabs.size() is never zero here, because titles are only requested for an
                // index below getCount().
                if (ListUtils.getSize(tabs) > 4) {
                    colorTransitionPagerTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    colorTransitionPagerTitleView.setPadding((int) context.getResources().getDimension(R.dimen.dp_20), 0, (int) context.getResources().getDimension(R.dimen.dp_20), 0);
                } else {
                    colorTransitionPagerTitleView.setWidth(DisplayUtil.getScreenWidth(context) / tabs.size());
                }
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a99ffffff));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Jumps to the first photo of the tapped category rather than to a page
                        // numbered like the tab, because the pager's pages are photos.
                        viewPager.setCurrentItem(tabs.get(index).start_index);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The counter is 1-based: position 4 of 5 photos shows "5/5".
                countText.setText((position + 1) + "/" + covers.size());
                // The navigator is driven by hand, because pager positions are photos and not
                // tabs. A scroll with offset 0 snaps the indicator squarely onto the photo's tab.
                navigator.onPageSelected(covers.get(position).tab_index);
                navigator.onPageScrolled(covers.get(position).tab_index, 0.0f, 0);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Forwards the scroll state so the navigator's idle/dragging state stays in step
                // with the pager.
                navigator.onPageScrollStateChanged(state);
            }
        });

        // With no photos, no adapter is set and only a toast saying there are no images is shown.
        if (ListUtils.getSize(covers) > 0) {
            // Hide the tabs when the last photo belongs to category 0
            if (covers.get(covers.size()-1).cate_index == 0) {
                magicIndicator.setVisibility(View.GONE);
            }
            // The adapter gets imageUrls, which was built in the same order as covers, so page
            // numbers line up with covers.
            photoAdapter = new PhotoPagerAdapter(this, imageUrls, ImageView.ScaleType.FIT_CENTER);
            viewPager.setAdapter(photoAdapter);

            // The counter is set directly, because staying on page 0 is not a page change and
            // onPageSelected does not fill it in.
            if (currentItem == null) {
                viewPager.setCurrentItem(0);
                countText.setText(1 + "/" + covers.size());
            } else {
                // The caller's cover_index and cate_index must match this flattened order, because
                // they are used directly as the pager page and the tab position.
                viewPager.setCurrentItem(currentItem.cover_index);
                navigator.onPageSelected(currentItem.cate_index);
                navigator.onPageScrolled(currentItem.cate_index, 0.0f, 0);
                countText.setText((currentItem.cover_index + 1) + "/" + covers.size());
            }
        } else {
            ToastUtil.show(PelteBexApplication.getInstance(), "暂无图片资源");
        }
    }

    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle icicle) {
        // Tracing starts before super.onCreate and ends after it, so the measured time covers the
        // base-class setup. The other lifecycle overrides bracket their super calls the same way,
        // except onStop, which only reports beforehand.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(icicle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
