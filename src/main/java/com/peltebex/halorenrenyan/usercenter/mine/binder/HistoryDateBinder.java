/*
 * Binds a date header row in a history list. The row layout is inflated into DateViewHolder, which
 * keeps its single text view. bindDate writes the item's title into that view and tags the row
 * with its adapter position.
 */
package com.peltebex.halorenrenyan.usercenter.mine.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.usercenter.mine.bean.HistoryDateBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 看了又看 的日期显示布局
 * <p>
 */
public class HistoryDateBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindDate((DateViewHolder) holder, (HistoryDateBean) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    protected void bindDate(@NonNull DateViewHolder holder, @NonNull HistoryDateBean item) {

        // getPosition gives the holder's adapter position at bind time, so a header at position 3
        // is described as "date:3"; the value is not updated if rows move without a rebind.
        holder.itemView.setContentDescription("date:" + getPosition(holder));
        holder.dateText.setText(item.title);
    }

    @NonNull
    protected DateViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_history_date, parent, false);
        return new DateViewHolder(root);
    }

    /**
     * Holds only the date text view, found once when the row is created.
     */
    static class DateViewHolder extends RecyclerView.ViewHolder {

        private HLTextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }

}
