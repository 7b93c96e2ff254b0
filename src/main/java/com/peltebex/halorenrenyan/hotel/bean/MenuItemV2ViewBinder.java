/*
 * Binds a menu card showing a title and its dishes, one per line. The shared CardAdapterHelper is
 * called both when a card view is created and each time it is bound, so it can size and place
 * cards from each card's position and the adapter's item count.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;

import library.view.speedrecyclerview.card.CardAdapterHelper;
import me.drakeet.multitype.ItemViewBinder;

/**
 * 套餐卡片：标题 + 菜品（每行一道），卡片尺寸由 CardAdapterHelper 决定
 */
public class MenuItemV2ViewBinder extends ItemViewBinder<MenuItemV2, MenuItemV2ViewBinder.MenuItemV2Holder> {
    private CardAdapterHelper helper;

    public MenuItemV2ViewBinder(CardAdapterHelper helper) {
        this.helper = helper;
    }

    @NonNull
    @Override
    protected MenuItemV2Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_menu_v2_card, parent, false);
        // The helper gets the inflated root before the holder wraps it, so any layout changes it
        // makes apply to every card of this type.
        helper.onCreateViewHolder(root);
        return new MenuItemV2Holder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull MenuItemV2Holder holder, @NonNull MenuItemV2 item) {
        // getPosition and getAdapter come from ItemViewBinder; they are valid only while the
        // binder is registered with an adapter.
        helper.onBindViewHolder(holder.itemView, getPosition(holder), getAdapter().getItemCount());
        holder.title.setText(item.title);
        // Each entry becomes its own line; for example ["A", "B"] shows as "A\nB". A null list
        // gives empty text, so a recycled card never keeps the previous item's dishes.
        holder.content.setText(item.list == null ? "" : TextUtils.join("\n", item.list));
    }

    static class MenuItemV2Holder extends RecyclerView.ViewHolder {
        private HLTextView title;
        private HLTextView content;

        MenuItemV2Holder(View itemView) {
            super(itemView);
            title = (HLTextView) itemView.findViewById(R.id.tv_title);
            content = (HLTextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
