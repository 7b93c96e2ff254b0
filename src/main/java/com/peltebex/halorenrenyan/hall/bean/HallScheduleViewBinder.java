/*
 * Binds a HallScheduleItem, which holds several months of schedule, into a row containing a
 * horizontal RecyclerView of month cards. The first bind of each holder builds the nested
 * MultiTypeAdapter, its backing Items list, a horizontal layout manager and a CardScaleHelper. It
 * also registers a HallCalendarMonthBinder that gets the hall id, hotel id and dates kept by this
 * binder. Later binds only swap the months in that list. An optional listener, set with the
 * chained setter, receives the whole item when the row is tapped.
 */
package com.peltebex.halorenrenyan.hall.bean;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.calendar.HallCalendarMonthBinder;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarMonthItem;

import library.view.speedrecyclerview.card.CardAdapterHelper;
import library.view.speedrecyclerview.helper.CardScaleHelper;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Description 档期
 */

public class HallScheduleViewBinder extends ItemViewBinder {

    /**
     * These four values are passed unchanged to each HallCalendarMonthBinder built in
     * bindSchedule.
     */
    private String hallId;
    private String hotelId;
    private String startDate;
    private String endDate;
    private OnScheduleClickListener scheduleClickListener;

    public HallScheduleViewBinder(String hallId, String hotelId, String startDate, String endDate) {
        this.hallId = hallId;
        this.hotelId = hotelId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Requires data and data.hotel to be non-null, since hotel.id is read here.
     */
    public HallScheduleViewBinder(HallDetailDataV2 data) {
        this(data.id, data.hotel.id, data.table_num, data.min_order_table_num);
    }

    /**
     * 设置后点击档期条目交给监听处理
     */
    public HallScheduleViewBinder setOnScheduleClickListener(OnScheduleClickListener scheduleClickListener) {
        // Checked on each bind, so rows bound while it is still null get no click handler.
        this.scheduleClickListener = scheduleClickListener;
        return this;
    }

    public interface OnScheduleClickListener {
        void onScheduleClick(HallScheduleItem schedule);
    }

    /**
     * Keeps the nested adapter and its items for each row, so they are built on the first bind and
     * reused when the holder is recycled.
     */
    static class HallScheduleViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private MultiTypeAdapter calendarAdapter;
        private Items calendarItems;

        HallScheduleViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_main);
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createHolder(layoutInflater, viewGroup);
    }

    /**
     * Returns the concrete holder type that onBindViewHolder casts to before calling bindSchedule.
     */
    @NonNull
    protected HallScheduleViewHolder createHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_hall_schedule_v2, viewGroup, false);
        return new HallScheduleViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        // The casts assume this binder is registered only for HallScheduleItem; any other item
        // type throws ClassCastException.
        bindSchedule((HallScheduleViewHolder) viewHolder, (HallScheduleItem) item);
    }

    protected void bindSchedule(@NonNull HallScheduleViewHolder viewHolder, @NonNull final HallScheduleItem item) {
        if (scheduleClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scheduleClickListener.onScheduleClick(item);
                }
            });
        }
        // A null adapter marks a holder that has never been bound. The setup below runs once per
        // holder, so the ids and dates given to its month binder stay the same for that holder's
        // lifetime.
        if (viewHolder.calendarAdapter == null) {
            viewHolder.calendarAdapter = new MultiTypeAdapter();
            // The CardAdapterHelper gets 0 and the dp_15 dimension truncated to whole pixels; the
            // same value is used as page padding below.
            viewHolder.calendarAdapter.register(HallCalendarMonthItem.class, new HallCalendarMonthBinder(
                    new CardAdapterHelper(0, (int) viewHolder.itemView.getContext().getResources()
                            .getDimension(R.dimen.dp_15)), hallId, hotelId, startDate, endDate));
            viewHolder.calendarItems = new Items();
            viewHolder.calendarAdapter.setItems(viewHolder.calendarItems);
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(viewHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            viewHolder.recyclerView.setAdapter(viewHolder.calendarAdapter);

            // Attached once per RecyclerView, with page padding matching the helper above, item
            // offset 0, scale 1.0 and the first month as the current card.
            CardScaleHelper decoration = new CardScaleHelper();
            decoration.setPagePadding((int) viewHolder.itemView.getContext().getResources()
                    .getDimension(R.dimen.dp_15));
            decoration.setItemOffset(0);
            decoration.setScale(1.0F);
            decoration.setCurrentItemPos(0);
            decoration.attachToRecyclerView(viewHolder.recyclerView);
        }

        // The same Items instance stays attached to the adapter, so it is cleared and refilled in
        // place and then the whole list is redrawn. item.list must be non-null, because addAll
        // throws on null.
        viewHolder.calendarItems.clear();
        viewHolder.calendarItems.addAll(item.list);
        viewHolder.calendarAdapter.notifyDataSetChanged();
    }

}
