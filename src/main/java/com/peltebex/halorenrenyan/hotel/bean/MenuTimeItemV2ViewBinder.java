/*
 * Binds a meal-time tab label, red when the item's is_selected is true and dark otherwise. Each
 * tap is only passed to the callback; the binder never changes is_selected, so the color changes
 * only after the owner updates the item and the row is bound again.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;

import library.util.ItemClickListener;
import me.drakeet.multitype.ItemViewBinder;

/**
 * 菜单时段（午宴/晚宴）标签，选中为红色
 */
public class MenuTimeItemV2ViewBinder extends ItemViewBinder<MenuTimeItemV2, MenuTimeItemV2ViewBinder.MenuTimeHolder> {
    private ItemClickListener<MenuTimeItemV2> callback;

    /**
     * Returns this so it can be chained while registering the binder. The field is read at click
     * time, so a callback set after binding still receives clicks.
     */
    public MenuTimeItemV2ViewBinder setCallback(ItemClickListener<MenuTimeItemV2> callback) {
        this.callback = callback;
        return this;
    }

    @NonNull
    @Override
    protected MenuTimeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MenuTimeHolder(inflater.inflate(R.layout.item_menu_v2_tab, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull MenuTimeHolder holder, @NonNull final MenuTimeItemV2 item) {
        holder.title.setText(item.title);
        // Color is reset on every bind, so a recycled view never carries another item's selected
        // color.
        holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), item.is_selected ? R.color.ff2741 : R.color.a323038));
        // A fresh listener replaces the old one on each bind, and it captures this item, so a tap
        // reports the item currently shown in the view.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Until a callback is set, taps do nothing.
                if (callback != null) {
                    callback.onItemClick(item);
                }
            }
        });
    }

    static class MenuTimeHolder extends RecyclerView.ViewHolder {
        private HLTextView title;

        MenuTimeHolder(View itemView) {
            super(itemView);
            title = (HLTextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
