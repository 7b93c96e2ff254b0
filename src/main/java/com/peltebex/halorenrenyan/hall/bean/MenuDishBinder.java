/*
 * Shows one dish name per MenuDishItem in an item_menu_dish cell. MenuDishTypeBinder registers
 * this binder in the nested two-column grid of each dish type. The holder finds its text view
 * once, and each bind only replaces the name.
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
 * Description：菜品
 */
public class MenuDishBinder extends ItemViewBinder<MenuDishItem, MenuDishBinder.MenuDishHolder> {

    @NonNull
    @Override
    protected MenuDishHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_menu_dish, parent, false);
        return new MenuDishHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull MenuDishHolder holder, @NonNull MenuDishItem item) {
        holder.nameText.setText(item.name);
    }

    static class MenuDishHolder extends RecyclerView.ViewHolder {
        private HLTextView nameText;//名称

        /**
         * The lookup happens once per holder, so recycled cells only get their text overwritten in
         * onBindViewHolder.
         */
        MenuDishHolder(View itemView) {
            super(itemView);
            nameText = (HLTextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
