/*
 * Binds a package-type tab that shows its name and price, red when is_selected is true and dark
 * otherwise. It reuses the same tab layout as the meal-time tabs. Taps go only to the callback;
 * the binder never changes is_selected, so the owner must update the item and rebind for the color
 * to change.
 */
package com.peltebex.halorenrenyan.hotel.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hotel.bean.MenuTypeItemV2;

import library.util.ItemClickListener;
import me.drakeet.multitype.ItemViewBinder;

/**
 * 套餐类型标签：名称和价格，选中为红色
 */
public class MenuTypeItemV2ViewBinder extends ItemViewBinder<MenuTypeItemV2, MenuTypeItemV2ViewBinder.MenuTypeHolder> {
    private ItemClickListener<MenuTypeItemV2> callback;

    /**
     * Returns this for chaining. The callback is read when a tap happens, so setting it after rows
     * are bound still takes effect.
     */
    public MenuTypeItemV2ViewBinder setCallback(ItemClickListener<MenuTypeItemV2> callback) {
        this.callback = callback;
        return this;
    }

    @NonNull
    @Override
    protected MenuTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MenuTypeHolder(inflater.inflate(R.layout.item_menu_v2_tab, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull MenuTypeHolder holder, @NonNull final MenuTypeItemV2 item) {
        // Name and price are joined with a space and a yuan sign; for example, name "A" and price
        // 1888 show as "A ¥1888". A null name shows as "null" through string concatenation.
        holder.title.setText(item.name + " ¥" + item.price);
        holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), item.is_selected ? R.color.ff2741 : R.color.a323038));
        // Replaced on each bind and bound to the current item, so recycled views report the item
        // they are showing.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Taps are ignored while no callback is set.
                if (callback != null) {
                    callback.onItemClick(item);
                }
            }
        });
    }

    static class MenuTypeHolder extends RecyclerView.ViewHolder {
        private HLTextView title;

        MenuTypeHolder(View itemView) {
            super(itemView);
            title = (HLTextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
