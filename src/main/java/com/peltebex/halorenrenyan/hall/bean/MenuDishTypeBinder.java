/*
 * Renders one dish-type section: a type title above a nested RecyclerView that lists that type's
 * dishes in a two-column grid drawn by MenuDishBinder. The nested adapter and its Items list live
 * on the holder. They are built on the holder's first bind and reused afterwards. Every bind swaps
 * in the current item's dishes and refreshes the nested list.
 */
package com.peltebex.halorenrenyan.hall.bean;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Description：菜品种类
 */
public class MenuDishTypeBinder extends ItemViewBinder<MenuDishTypeItem, MenuDishTypeBinder.MenuDishTypeHolder> {

    @NonNull
    @Override
    protected MenuDishTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_menu_dish_type, parent, false);
        return new MenuDishTypeHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MenuDishTypeHolder holder, @NonNull MenuDishTypeItem item) {
        holder.typeText.setText(item.type);
        // A null adapter means this holder has never been bound. Setup therefore runs once per
        // holder, so a recycled section reuses its layout manager, adapter and registration
        // instead of creating them again.
        if (holder.dishAdapter == null) {
            holder.dishAdapter = new MultiTypeAdapter();
            holder.dishItems = new Items();
            holder.dishList.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2));
            holder.dishAdapter.register(MenuDishItem.class, new MenuDishBinder());
            holder.dishAdapter.setItems(holder.dishItems);
            holder.dishList.setAdapter(holder.dishAdapter);
        }
        // The shared list is cleared before adding, so a recycled section shows only this type's
        // dishes. For example, a holder that showed 5 dishes and now binds a type with 3 shows
        // exactly 3. notifyDataSetChanged is needed because the Items list is changed in place.
        holder.dishItems.clear();
        holder.dishItems.addAll(item.list);
        holder.dishAdapter.notifyDataSetChanged();
    }

    static class MenuDishTypeHolder extends RecyclerView.ViewHolder {
        private HLTextView typeText;//类型
        private RecyclerView dishList;
        private MultiTypeAdapter dishAdapter;
        private Items dishItems;

        MenuDishTypeHolder(View itemView) {
            super(itemView);
            typeText = (HLTextView) itemView.findViewById(R.id.tv_type);
            dishList = (RecyclerView) itemView.findViewById(R.id.rv_dish);
        }
    }
}
