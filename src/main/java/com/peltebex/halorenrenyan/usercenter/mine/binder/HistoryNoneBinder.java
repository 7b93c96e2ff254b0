/*
 * Shows the empty-state row of a history list: it inflates a fixed layout and binds nothing, since
 * the row has no views that depend on data.
 */
package com.peltebex.halorenrenyan.usercenter.mine.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.usercenter.mine.bean.HistoryDataNoneBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 看了又看 的空布局
 * <p>
 */
public class HistoryNoneBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts still require the holder to come from this binder and the item to be a
        // HistoryDataNoneBean, although bindNone uses neither.
        bindNone((NoneViewHolder) holder, (HistoryDataNoneBean) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    /**
     * Empty because the layout is static; content that varies per item would be set here.
     */
    protected void bindNone(@NonNull NoneViewHolder holder, @NonNull HistoryDataNoneBean item) {
    }

    @NonNull
    protected NoneViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_history_none, parent, false);
        return new NoneViewHolder(root);
    }

    /**
     * Keeps no view references, since nothing in the row changes after inflation.
     */
    static class NoneViewHolder extends RecyclerView.ViewHolder {

        public NoneViewHolder(View itemView) {
            super(itemView);
        }
    }

}
