/*
 * Binds one calendar day cell in a seven-column grid. A cell with no events, which includes the
 * blank padding cells, hides its record and price texts; a cell with events shows the first
 * event's price. In both cases is_selected switches the day text to white over the red background.
 * Clicks reach the listener only when a listener is set and the cell has a day number, so blank
 * cells never react.
 */
package com.peltebex.halorenrenyan.hall.calendar;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarDayItem;

import library.util.ItemClickListener;
import library.util.common.ListUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 日历 天 Binder
 */
public class HallCalendarDayBinder extends ItemViewBinder<HallCalendarDayItem, HallCalendarDayBinder.DayViewHolder> {
    /**
     * Optional; while it is null, no cell gets a click handler.
     */
    private ItemClickListener<HallCalendarDayItem> listener;

    @NonNull
    @Override
    protected DayViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hall_calendar_day, parent, false);
        return new DayViewHolder(root);
    }

    /**
     * Returns this so the binder can be registered and given its listener in one expression.
     */
    public HallCalendarDayBinder setListener(ItemClickListener<HallCalendarDayItem> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull DayViewHolder holder, @NonNull final HallCalendarDayItem dayItem) {
        holder.dayText.setText(dayItem.day);
        // Every branch below sets each view's visibility and colour again, because recycled
        // holders keep whatever the previous item left on them.
        if (ListUtils.isEmpty(dayItem.getList())) {// 不可选
            holder.redBackground.setVisibility(View.INVISIBLE);
            holder.recordText.setVisibility(View.INVISIBLE);
            holder.priceText.setVisibility(View.INVISIBLE);

            // A selected day without events still shows the red selection background, though it
            // offers no price.
            if (dayItem.is_selected) {
                holder.dayText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                holder.redBackground.setVisibility(View.VISIBLE);
            } else {
                holder.dayText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a8b909d));
                holder.redBackground.setVisibility(View.INVISIBLE);
            }
        } else {// 可选
            // 取集合第一项数据进行赋值
            holder.priceText.setText("¥" + dayItem.getList().get(0).price);

            holder.recordText.setVisibility(View.VISIBLE);
            holder.priceText.setVisibility(View.VISIBLE);

            if (dayItem.is_selected) {
                holder.dayText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                holder.redBackground.setVisibility(View.VISIBLE);
                holder.recordText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                holder.priceText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            } else {
                holder.dayText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.ff2741));
                holder.redBackground.setVisibility(View.INVISIBLE);
                holder.recordText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.ff2741));
                holder.priceText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.ff2741));
            }
        }

        // Any non-blank day is clickable, including days without events; the month binder decides
        // what selecting such a day enables.
        if (listener != null && !TextUtils.isEmpty(dayItem.day)) {
            holder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    listener.onItemClick(dayItem);
                }
            });
        } else {
            // View.setOnClickListener marks the view clickable even when given null, so clickable
            // is cleared afterwards to keep a recycled cell from reacting or showing press
            // feedback.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    /**
     * Caches the four views of the day layout so that binding needs no lookups.
     */
    static class DayViewHolder extends RecyclerView.ViewHolder {

        private android.view.View redBackground;
        private com.peltebex.app.view.HLTextView dayText;
        private com.peltebex.app.view.HLTextView recordText;
        private com.peltebex.app.view.HLTextView priceText;

        DayViewHolder(View root) {
            super(root);
            this.redBackground = root.findViewById(R.id.bg_red);
            this.dayText = (com.peltebex.app.view.HLTextView) root.findViewById(R.id.tv_day);
            this.recordText = (com.peltebex.app.view.HLTextView) root.findViewById(R.id.tv_record);
            this.priceText = (com.peltebex.app.view.HLTextView) root.findViewById(R.id.tv_price);
        }
    }
}
