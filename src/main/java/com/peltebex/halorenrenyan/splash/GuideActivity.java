/*
 * Shows four fixed guide images in a non-looping banner, with a button on the last page that marks
 * the guide as seen and moves on. start passes jump_flag, which initView reads: 1 goes to the home
 * page and 2 to quick login. The margins for the page dots and the button scale with screen width
 * as a fraction of 1920. Lifecycle overrides wrap the base calls in NBS instrumentation begin and
 * end hooks.
 */
package com.peltebex.halorenrenyan.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.halorenrenyan.manager.BannerManager;
import com.peltebex.halorenrenyan.splash.bean.GuideItem;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

import library.util.preference.PreferenceHelper;

@NBSInstrumented
public class GuideActivity extends HaloBaseHttpAppActivity {
    private ConvenientBanner bannerView;
    private ImageView guideButton;
    private List<GuideItem> guideItems = new ArrayList<>();
    /**
     * Default 2; initView replaces it from the intent, also falling back to 2.
     */
    private int jumpFlag = 2;//  跳转到登录页面

    /**
     * @param jumpFlag 1.跳转到首页 2.跳转到登录页面
     */
    public static void start(Context context, int jumpFlag) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra("jump_flag", jumpFlag);
        context.startActivity(intent);
        // Transition animations apply only when the caller is an Activity, since
        // overridePendingTransition is an Activity method.
        if (context instanceof Activity) {
            ((Activity) context)
                    .overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initImmersionBar() {
        // The navigation icons are set to non-dark only when the base class created immersionBar
        // and the device has a navigation bar.
        if (immersionBar != null) {
            if (ImmersionBar.hasNavigationBar(this)) {
                immersionBar.navigationBarDarkIcon(false).init();
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Any value other than 1 or 2 makes the button just finish the activity without opening
        // another page.
        jumpFlag = getIntent().getIntExtra("jump_flag", 2);
        bannerView = findViewById(R.id.banner);
        guideButton = findViewById(R.id.iv_btn);
    }

    @Override
    public void initData() {
        super.initData();
        // List order is page order, so the last item added is the page that reveals the button.
        guideItems.add(new GuideItem(R.drawable.guide_01));
        guideItems.add(new GuideItem(R.drawable.guide_02));
        guideItems.add(new GuideItem(R.drawable.guide_03));
        guideItems.add(new GuideItem(R.drawable.guide_04));
        int screenW = DisplayUtil.getScreenWidth(this);
        // Each page is built from item_localimage by a GuidePageHolder; the indicator gets two
        // drawables and a 3dp value converted to pixels.
        bannerView.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public GuidePageHolder createHolder(View itemView) {
                return new GuidePageHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_localimage;
            }
        }, guideItems).setPageIndicator(new int[]{R.drawable.shape_guide_index_d, R.drawable.shape_guide_index_s}, DisplayUtil.dp2px(this, 3.0f));
        // Multiplying before dividing matters, since 114/1920 alone truncates to 0 in integer
        // math; a 1080px-wide screen gives 1080*114/1920 = 64px.
        BannerManager.setPointBottomMargin(bannerView, screenW * 114 / 1920);
        // With looping off, the last page is an end point, so the position check below fires only
        // there.
        bannerView.setCanLoop(false);
        bannerView.setOnPageChangeListener(new com.bigkoo.convenientbanner.listener.OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // With four items this is position 3; swiping back to any earlier page hides the
                // button again.
                if (position == guideItems.size() - 1) {
                    guideButton.setVisibility(View.VISIBLE);
                } else {
                    guideButton.setVisibility(View.INVISIBLE);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) guideButton.getLayoutParams();
        // Same width scaling: 1080*200/1920 = 112.5, truncated to 112px.
        params.bottomMargin = screenW * 200 / 1920;
        guideButton.setLayoutParams(params);
        // Stays hidden until the last page is selected.
        guideButton.setVisibility(View.INVISIBLE);
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Written on every click, whatever jumpFlag holds.
                PreferenceHelper.getInstance().putString(GuideActivity.this, "guide_flag_v1", "1");
                if (jumpFlag == 1) {
                    HomePageActivity.start2((Context) GuideActivity.this);
                } else if (jumpFlag == 2) {
                    LoginNavigator.getInstance().launchQuickLogin(GuideActivity.this);
                }
                // Finishes in every case, so the guide does not stay on the back stack.
                GuideActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initView found the banner; the list is emptied so
        // no page data outlives the activity.
        if (bannerView != null) {
            bannerView.stopTurning();
            bannerView = null;
        }
        guideItems.clear();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class setup falls inside the traced
        // span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    /**
     * Not read or written anywhere in this class.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onStop() {
        // Stop and start are reported to the NBS state monitor before the base call runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press with the class name, then leaves handling to the base class
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());

        return super.onKeyDown(keyCode, event);
    }
}
