/*
 * Binds the ChooseCityEndItem tip row of the city-choice RecyclerView through the MultiType
 * ItemViewBinder callbacks. onCreateViewHolder inflates the row via createEndViewHolder, and
 * onBindViewHolder casts its arguments and hands them to bindEndItem, which writes the tips text
 * into the holder's TextView.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;

import me.drakeet.multitype.ItemViewBinder;

public class ChooseCityEndDelegate extends ItemViewBinder {
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createEndViewHolder(inflater,parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The raw binder type makes both casts unchecked, so an item or holder of any other type
        // throws ClassCastException here.
        bindEndItem((EndViewHolder) holder, (ChooseCityEndItem) item);

    }

    protected void bindEndItem(@NonNull EndViewHolder holder, @NonNull ChooseCityEndItem item) {
        holder.tipsText.setText( item.tips);
    }

    @NonNull
    protected EndViewHolder createEndViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.item_choose_city_end, parent, false);
        return new EndViewHolder(root);
    }

    static class EndViewHolder extends RecyclerView.ViewHolder {

        private TextView tipsText;

        EndViewHolder(View itemView) {
            super(itemView);

            tipsText = itemView.findViewById(R.id.tv_remark);
        }
    }
}
