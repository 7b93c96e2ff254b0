/*
 * Lays out one row per year with a grid of month cells, and keeps a single selected month across
 * all rows through the binder's selectedMonth field. A tap clears the old selection, marks the new
 * month, asks the adapter to rebind every row so both old and new cells redraw, then reports the
 * month to the listener as a year-month string.
 */
package com.peltebex.halorenrenyan.hotel.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFiterItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 档期查询的年份行：年份下排 12 个月。可选（is_checked）的月份点一下选中，整张表只选一个月，
 * 选中的月份以 "yyyy-MM" 交给 OnFilterSelectListener；有特价档期的月份标“特价”。
 */
public class CustomFilterBinder extends ItemViewBinder<CustomFiterItem, CustomFilterBinder.YearHolder> {
    private OnFilterSelectListener listener;
    /**
     * Shared by every year row this binder binds, which is what limits the selection to one month
     * in the whole list.
     */
    private CustomFiterItem selectedMonth;

    public CustomFilterBinder setOnFilterSelectListener(OnFilterSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    protected YearHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new YearHolder(inflater.inflate(R.layout.item_query_schedule_year, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull YearHolder holder, @NonNull CustomFiterItem item) {
        holder.year.setText(item.title + "年");
        // Cells are rebuilt from scratch on each bind, so a recycled row never keeps another
        // year's months or stale click handlers.
        holder.months.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        // item.list must not be null; a for-each over null throws NullPointerException.
        for (final CustomFiterItem month : item.list) {
            TextView cell = (TextView) inflater.inflate(R.layout.item_query_schedule_month, holder.months, false);
            cell.setText(month.is_special_sale ? month.title + "月\n特价" : month.title + "月");
            // A disabled cell does not deliver taps to its click listener, so only is_checked
            // months can be selected.
            cell.setEnabled(month.is_checked);
            cell.setTextColor(ContextCompat.getColor(cell.getContext(),
                    month.is_selected ? R.color.white : month.is_checked ? R.color.a323038 : R.color.a95949d));
            cell.setBackgroundResource(month.is_selected ? R.drawable.btn_ff2741_bg_c3dp : R.drawable.btn_f8f8fa_bg_c3dp);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMonth(month);
                }
            });
            holder.months.addView(cell);
        }
    }

    private void selectMonth(CustomFiterItem month) {
        if (selectedMonth != null) {
            selectedMonth.is_selected = false;
        }
        month.is_selected = true;
        selectedMonth = month;
        // Rebinds all rows rather than one because the previously selected month may sit in a
        // different year row.
        getAdapter().notifyDataSetChanged();
        if (listener != null) {
            // The month is zero-padded to two digits and joined to month.year, which comes from
            // the month item rather than the row title; for example, month 3 gives "<year>-03" and
            // month 11 gives "<year>-11". Tapping the selected month again reports it again.
            listener.onSelect(month.year + "-" + (month.month < 10 ? "0" + month.month : String.valueOf(month.month)));
        }
    }

    static class YearHolder extends RecyclerView.ViewHolder {
        private final TextView year;
        private final GridLayout months;

        YearHolder(View itemView) {
            super(itemView);
            year = (TextView) itemView.findViewById(R.id.tv_year);
            months = (GridLayout) itemView.findViewById(R.id.gl_month);
        }
    }

    public interface OnFilterSelectListener {
        void onSelect(String str);
    }
}
