/*
 * Draws one selectable category row per MenuCateItem and passes taps to an optional
 * ItemClickListener supplied through setListener. The binder never changes is_selected itself. The
 * selected look only moves when whatever handles the click updates the items and the adapter binds
 * them again. Each bind sets the background, marker and text colour from is_selected and attaches
 * a new click handler bound to that item.
 */
package com.peltebex.halorenrenyan.hall.bean;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;

import library.util.ItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Description：分类项
 */
public class MenuCateBinder extends ItemViewBinder<MenuCateItem, MenuCateBinder.MenuCateHolder> {

    @NonNull
    @Override
    protected MenuCateHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_menu_cate, parent, false);
        return new MenuCateHolder(view);
    }

    /**
     * Public, and also set through setListener, which returns this so the call can be chained
     * where the binder is registered. It may stay null, in which case taps do nothing.
     */
    public ItemClickListener<MenuCateItem> listener;

    public MenuCateBinder setListener(ItemClickListener<MenuCateItem> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull final MenuCateHolder holder, @NonNull final MenuCateItem item) {
        // The label is the title with "套" appended, so a title of "A" shows as "A套".
        holder.cateText.setText(item.title + "套");
        // Every branch sets all three properties, so a recycled row never keeps the previous
        // item's selected look. The unselected marker uses INVISIBLE rather than GONE, so it keeps
        // its space and the label does not shift when selection changes.
        if (item.is_selected) {
            holder.container.setBackgroundResource(R.color.white);
            holder.redTag.setVisibility(View.VISIBLE);
            holder.cateText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a323038));
        } else {
            holder.container.setBackgroundResource(R.color.f8f8fa);
            holder.redTag.setVisibility(View.INVISIBLE);
            holder.cateText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a95949d));
        }
        // A new handler is attached on each bind so it captures the item now shown in this row.
        // Taps on the row that is already selected are not reported.
        holder.container.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!item.is_selected && listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    static class MenuCateHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private View redTag;
        private TextView cateText;

        MenuCateHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.ll_main);
            redTag = itemView.findViewById(R.id.tag_red);
            cateText = (TextView) itemView.findViewById(R.id.tv_cate);
        }
    }
}
