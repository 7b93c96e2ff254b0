/*
 * Binds one month card: its title, a nested seven-column grid of day cells driven by
 * HallCalendarDayBinder, and a submit button. Selection lives in the data: a day click marks that
 * day in the month's list, stores it as the month's select_item and asks the outer adapter to
 * rebind, which redraws the grid and sets the button again. The button is enabled only when the
 * selected day has events. It then opens HallMenuTestActivity with the hotel and menu ids, the
 * first event's date, and the moment and price given to the constructor.
 */
package com.peltebex.halorenrenyan.hall.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.HallMenuTestActivity;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarDayItem;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarMonthItem;

import library.util.ItemClickListener;
import library.util.common.ListUtils;
import library.view.speedrecyclerview.card.CardAdapterHelper;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 日历 月 Binder
 */
public class HallCalendarMonthBinder extends ItemViewBinder<HallCalendarMonthItem, HallCalendarMonthBinder.MonthViewHolder> {

    private CardAdapterHelper adapter;
    private String hotelId;
    private String menuId;
    private String moment;
    private String price;

    /**
     * The CardAdapterHelper receives every created root and every bind, with position and item
     * count; the other arguments are passed through unchanged when the menu test screen opens.
     */
    public HallCalendarMonthBinder(CardAdapterHelper adapter, String hotelId, String menuId, String moment, String price) {
        this.adapter = adapter;
        this.hotelId = hotelId;
        this.menuId = menuId;
        this.moment = moment;
        this.price = price;
    }

    private void openMenuTest(Context context, String hotel_id, String schedule_time, String menuId) {
        HallMenuTestActivity.start(context, hotel_id, schedule_time, menuId,moment,price);
    }

    @NonNull
    @Override
    protected MonthViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hall_calendar_month, parent, false);
        adapter.onCreateViewHolder(root);
        return new MonthViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MonthViewHolder holder, @NonNull final HallCalendarMonthItem monthItem) {
        adapter.onBindViewHolder(holder.itemView, getPosition(holder), getAdapter().getItemCount());

        holder.titleText.setText(monthItem.title);
        // The day click listener is made once per holder and reads holder.monthItem, so setting it
        // here makes a recycled holder act on the month now bound rather than the one it was first
        // bound to.
        holder.monthItem = monthItem;

        // The nested adapter, item list, grid layout and click listener are built only on a
        // holder's first bind and reused afterwards.
        if (holder.dayAdapter == null) {
            holder.dayAdapter = new MultiTypeAdapter();
            holder.dayItems = new Items();
            holder.dayList.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 7));
            holder.dayAdapter.register(HallCalendarDayItem.class, new HallCalendarDayBinder().setListener(new ItemClickListener<HallCalendarDayItem>() {
                @Override
                public void onItemClick(HallCalendarDayItem select_item) {
                    HallCalendarMonthItem current = holder.monthItem;
                    current.select_item = select_item;
                    // Only this month's days are cleared, so each month keeps its own selection.
                    for (HallCalendarDayItem daydata : current.list) {
                        daydata.is_selected = false;
                    }
                    select_item.is_selected = true;
                    // Rebinding through the outer adapter updates both the day grid and the submit
                    // button for the new selection.
                    getAdapter().notifyDataSetChanged();
                }
            }));
            holder.dayAdapter.setItems(holder.dayItems);
            holder.dayList.setAdapter(holder.dayAdapter);
        }

        if (monthItem.select_item != null && !ListUtils.isEmpty(monthItem.select_item.getList())) {
            holder.submitText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            holder.submitText.setBackgroundResource(R.drawable.btn_ff2741_e4082c_bg_c20dp_a270);

            holder.submitText.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Uses the date of the first event only, which is the full schedule_time
                    // string copied in by the builder.
                    openMenuTest(holder.itemView.getContext(), hotelId, monthItem.select_item.getList().get(0).date,menuId);
                }
            });
        } else {
            holder.submitText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.dfdfdf));
            holder.submitText.setBackgroundResource(R.drawable.btn_f8f8fa_bg_c20dp);

            holder.submitText.setOnClickListener(null);
        }

        // The grid shows the month's own day objects, so is_selected changes made by clicks appear
        // on the next bind.
        holder.dayItems.clear();
        holder.dayItems.addAll(monthItem.list);
        holder.dayAdapter.notifyDataSetChanged();
    }

    static class MonthViewHolder extends RecyclerView.ViewHolder {

        private HallCalendarMonthItem monthItem;
        private me.drakeet.multitype.MultiTypeAdapter dayAdapter;
        private me.drakeet.multitype.Items dayItems;
        private android.widget.TextView titleText;
        private android.support.v7.widget.RecyclerView dayList;
        private android.widget.TextView submitText;

        MonthViewHolder(View root) {
            super(root);
            this.titleText = (android.widget.TextView) root.findViewById(R.id.tv_title);
            this.dayList = (android.support.v7.widget.RecyclerView) root.findViewById(R.id.rv_main);
            this.submitText = (android.widget.TextView) root.findViewById(R.id.tv_submit);
        }
    }
}
