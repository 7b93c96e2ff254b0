/*
 * Shows a static hotel detail page as a recycler list: a header row with the hotel's name and
 * description, then one row per attached image, and tapping an image opens a full-screen gallery.
 * Callers launch it through start, which packs the name, description and image list into the
 * intent. initAdapters reads them back into fields, and loadData2 turns those fields into list
 * items. Pull-to-refresh and load-more are switched off because the page is built only from intent
 * data and sends no request.
 */
package com.peltebex.halorenrenyan.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.hall.bean.HotelIntroTopBean;
import com.peltebex.halorenrenyan.hall.detail.HotelIntroTopBinder;
import com.peltebex.halorenrenyan.hotel.cover.IntroImageBinder;
import com.peltebex.halorenrenyan.usercenter.PhotoViewActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import library.bean.ImageItem;
import library.util.common.ListUtils;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 酒店详情
 */
@NBSInstrumented
public class HotelIntroActivity extends HaloBaseRecyclerActivity {

    public NBSTraceUnit _nbs_trace;
    private static final String HOTEL_ID_KEY = "HOTEL_ID";
    private String hotelName;
    private String hotelDescription;
    private List<ImageItem> attachments;

    /**
     * The extra keys here must match those read in initAdapters. The list is cast to Serializable,
     * so it must be an implementation such as ArrayList; a list type that does not implement
     * Serializable makes this cast throw ClassCastException.
     */
    public static void start(Context context, String hotelName, String hotelDescription, List<ImageItem> attachments) {
        Intent intent = new Intent(context, HotelIntroActivity.class);
        intent.putExtra("name", hotelName);
        intent.putExtra("description", hotelDescription);
        intent.putExtra("hotel_attach", (Serializable) attachments);
        ActivityLauncher.startActivity(context, intent, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_recyclerview);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter multiTypeAdapter) {
        // Two item types are registered: the header bean and ImageItem, so each attachment
        // appended in loadData2 renders through IntroImageBinder.
        multiTypeAdapter.register(HotelIntroTopBean.class, new HotelIntroTopBinder());
        multiTypeAdapter.register(ImageItem.class, new IntroImageBinder().setListener(new IntroImageBinder.ImageClickListener() {
            @Override
            public void onImageClick(ImageItem imageItem) {
                // The gallery gets the paths of all attachments, not just the tapped one, and
                // opens at the tapped item's index. For example, tapping the second of three
                // images passes three paths and index 1. indexOf uses equals, so among equal items
                // the first match's index is used.
                List<String> url = new ArrayList<>();
                for (ImageItem item : attachments) {
                    url.add(item.file_path);
                }
                PhotoViewActivity.start(HotelIntroActivity.this, url, attachments.indexOf(imageItem));
            }
        }));
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        setCenterTitle("酒店详情");
        // loadData2 reads these fields, so it depends on this method having run first; missing
        // extras leave them null.
        hotelName = getIntent().getStringExtra("name");
        hotelDescription = getIntent().getStringExtra("description");
        attachments = (List<ImageItem>) getIntent().getSerializableExtra("hotel_attach");
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void onRefreshData() {

    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void loadData2() {
        super.loadData2();
        resetData();
        // The header is added before the images so it precedes them, with attachments following in
        // the order they were passed to start.
        addItem(new HotelIntroTopBean(hotelName, hotelDescription));
        // When the attachment list is empty, the page shows only the header row.
        if (!ListUtils.isEmpty(attachments)) {
            appendItems(attachments);
        }
    }

    @Override
    public void onLoadMoreData() {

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
