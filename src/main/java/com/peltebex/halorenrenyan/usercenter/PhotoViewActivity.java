/*
 * Shows a full-screen, swipeable pager of images whose URLs arrive as a list in the launching
 * Intent, opening at a given index. start puts the list and index into the Intent, readIntentData
 * takes them out again, and initAdapters builds the pager, then keeps an "n/total" counter in step
 * with the page shown. initViews and initListeners set the status bar and navigation bar styles
 * through the base class's immersionBar when it exists. The NBS overrides wrap lifecycle calls
 * with tracing hooks and delegate to the base class.
 */
package com.peltebex.halorenrenyan.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PhotoViewActivity extends HaloBaseHttpAppActivity {

    /**
     * Extra keys shared by start, which writes them, and readIntentData, which reads them back.
     */
    private static final String DATAS_KEY = "img_url_datas";
    private static final String POSITION_KEY = "img_url_position";
    private ViewPager viewPager;
    private TextView countView;
    /**
     * Replaced by the Intent's list in readIntentData, so it can become null when the extra is
     * missing.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Zero-based index of the first page to show; it defaults to 0 when the extra is absent.
     */
    private int position;

    private ImagePagerAdapter adapter;

    /**
     * Reads back the list and index that start stored.
     */
    private void readIntentData() {
        imageUrls = (List<String>) getIntent().getSerializableExtra(DATAS_KEY);
        position = getIntent().getIntExtra(POSITION_KEY, 0);
    }

    public static void start(Activity context, List<String> imgUrls, int position) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        // The list is sent as a Serializable, so it must be a type that implements Serializable,
        // such as ArrayList, or this cast throws.
        intent.putExtra(DATAS_KEY, (Serializable) imgUrls);
        intent.putExtra(POSITION_KEY, position);
        ActivityLauncher.launch(context, intent, false);
    }

    /**
     * Same as the Activity overload; it is picked when the caller only has a Context.
     */
    public static void start(Context context, List<String> imgUrls, int position) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(DATAS_KEY, (Serializable) imgUrls);
        intent.putExtra(POSITION_KEY, position);
        ActivityLauncher.launch(context, intent, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo);
    }

    @Override
    protected void initViews() {
        // statusBarDarkFont(false) gives light status bar text over the dark photo screen.
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).init();
        }
    }

    @Override
    protected void initListeners() {
        if (null != immersionBar) {
            // The black bar colour is set only on devices that report a navigation bar.
            if (ImmersionBar.hasNavigationBar(this)) {
                immersionBar.navigationBarColor(R.color.black).init();
            }
        }
    }

    @Override
    protected boolean useStatusBarView() {
        return false;
    }

    /**
     * Builds the pager from the Intent data; the data must be read first because the adapter and
     * start page depend on it.
     */
    @Override
    public void initAdapters() {
        readIntentData();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        countView = (TextView) findViewById(R.id.tv_count);
        // With a null or empty list no adapter is set and a toast shows instead, but the listener
        // and counter below are still set up.
        if (imageUrls != null && imageUrls.size() > 0) {
            adapter = new ImagePagerAdapter(this, imageUrls);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        } else {
            ToastUtil.show(PelteBexApplication.getInstance(), "暂无图片资源");
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Pages are zero-based, so page 2 of 5 URLs shows "3/5".
                countView.setText((position + 1) + "/" + imageUrls.size());
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sets the counter once for the opening page, since onPageSelected may not fire for it.
        // The null check turns a missing list into a total of 0, so the counter reads "1/0".
        countView.setText((position + 1) + "/" + (imageUrls == null ? 0 : imageUrls.size()));
    }

    /**
     * NBS App Agent Injection
     */
    public NBSTraceUnit _nbs_trace;


    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        // Tracing starts before super.onCreate so the whole create step is measured, and ends
        // after it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(paramBundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Reports the key press, then leaves handling to the base class.
        NBSActionInstrumentation.onKeyDownAction(paramInt, getClass().getName());
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onStart() {
        // Reports the start before super.onStart and marks the end after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * NBS App Agent Injection
     */
    @Override
    protected void onStop() {
        // Reports the stop before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
