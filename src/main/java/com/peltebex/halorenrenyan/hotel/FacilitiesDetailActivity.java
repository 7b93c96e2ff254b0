/*
 * Shows a list of hotel facilities handed over by launch as a serialized intent extra. initView
 * connects a RecyclerView to a multi-type adapter, which draws each FacilitiesData with
 * FacilitiesListBinder from the shared items list. initData then fills that list from the intent
 * and refreshes the adapter, so it depends on initView having set the adapter first. Closing
 * slides the screen down. The lifecycle and key overrides wrap each superclass call with tracing
 * hooks.
 */
package com.peltebex.halorenrenyan.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLLinearLayoutManager;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.hotel.bean.FacilitiesData;
import com.peltebex.halorenrenyan.hotel.cover.FacilitiesListBinder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 酒店设施
 */
@NBSInstrumented
public class FacilitiesDetailActivity extends HaloBaseHttpAppActivity {

    /**
     * Intent extra key shared by launch, which writes the list, and initData, which reads it back.
     */
    private static final String facilitiesDataKey = "facilities_data";
    public NBSTraceUnit traceUnit;
    private ImageView closeButton;
    private MultiTypeAdapter adapter;
    /**
     * The adapter gets this same instance in initView, and initData edits it in place, so new rows
     * show without another setItems call.
     */
    private Items items = new Items();

    public static void launch(Context activity, List<FacilitiesData> facilitiesDataList) {
        Intent intent = new Intent(activity, FacilitiesDetailActivity.class);
        // The cast requires the caller's list to be a Serializable implementation such as
        // ArrayList; any other list throws ClassCastException here.
        intent.putExtra(facilitiesDataKey, (Serializable) facilitiesDataList);
        ActivityLauncher.start(activity, intent, false, false);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_hotel_facilities);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit uses the slide-out-to-bottom animation, both for the
        // close button and for any other finish call.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    public void initView() {
        super.initView();
        closeButton = (ImageView) findViewById(R.id.iv_close);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_facilities);
        adapter = new MultiTypeAdapter();
        recyclerView.setLayoutManager(new HLLinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapter = new MultiTypeAdapter();
        adapter.register(FacilitiesData.class, new FacilitiesListBinder());
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        // Closing goes through the overridden finish, so the bottom slide animation applies.
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                FacilitiesDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Unchecked cast; the extra must be present, because addAll throws NullPointerException on
        // a null list.
        List<FacilitiesData> facilitiesDataList = (List<FacilitiesData>) getIntent().getSerializableExtra(facilitiesDataKey);

        // Clearing first keeps rows from doubling if initData runs again on the same activity.
        items.clear();
        items.addAll(facilitiesDataList);
        // Needed because items was changed directly, and the adapter is not told of edits to its
        // list otherwise.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the superclass creation work falls inside the
        // traced span, which ends right after it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded before normal handling, and the superclass result is returned
        // unchanged.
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
        // The start and stop reports come before the superclass calls, while the restart and
        // resume hooks bracket them with begin and end marks.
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
