/*
 * Shows the header row of the menu list. The holder finds the title view of item_menu_top once,
 * and each bind sets it to the MenuTopItem's name.
 */
package com.peltebex.halorenrenyan.hall.bean;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Description：头部项
 */
public class MenuTopBinder extends ItemViewBinder<MenuTopItem, MenuTopBinder.MenuTopHolder> {

    @NonNull
    @Override
    protected MenuTopHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_menu_top, parent, false);
        return new MenuTopHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MenuTopHolder holder, @NonNull MenuTopItem item) {
        // The name is written on every bind, replacing whatever a recycled holder showed before.
        holder.titleText.setText(item.name);
    }

    static class MenuTopHolder extends RecyclerView.ViewHolder {
        private HLTextView titleText;//名称

        MenuTopHolder(View itemView) {
            super(itemView);
            titleText = (HLTextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
