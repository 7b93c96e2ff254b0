/*
 * Renders one CustomFiterItem as a tappable chip from item_custom_filter, styled by its is_checked
 * flag. The multitype adapter calls onCreateViewHolder, which defers to createViewHolder, then
 * onBindViewHolder, which defers to bindItem; both delegates are protected and can be overridden.
 * Taps on the title go to the listener given to setListener, and the binder never changes
 * is_checked itself, so the listener must update the item and refresh the list.
 */
package com.peltebex.halorenrenyan.homepage.filter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFiterItem;

import library.util.ItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

public class CustomFilterBinder extends ItemViewBinder<CustomFiterItem, CustomFilterBinder.CustomFilterViewHolder> {
    private ItemClickListener<CustomFiterItem> listener;

    @NonNull
    @Override
    protected CustomFilterViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);

    }

    @NonNull
    protected CustomFilterViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_custom_filter, parent, false);
        return new CustomFilterViewHolder(root);
    }

    /**
     * Returns this so the binder can be created and configured in one expression when it is
     * registered.
     */
    public CustomFilterBinder setListener(ItemClickListener<CustomFiterItem> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull CustomFilterViewHolder holder, @NonNull CustomFiterItem item) {
        bindItem(holder, item);
    }

    protected void bindItem(@NonNull CustomFilterViewHolder holder, @NonNull final CustomFiterItem item) {
        // Each branch sets text color, background and check visibility, so a recycled holder never
        // keeps the look of the item it showed before.
        if (item.is_checked) {
            holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.app_theme_color));
            holder.title.setBackgroundResource(R.drawable.btn_fff4f4_bg_ff2741_w1px_c3dp);
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a323038));
            holder.title.setBackgroundResource(R.drawable.btn_f8f8fa_bg_c3dp);
            holder.check.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty is true for null as well as an empty string, so a null title shows as
        // empty text.
        holder.title.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
        // A new listener is set on every bind so a tap reports the item bound now, not one from an
        // earlier use of this holder; while no listener is set, taps do nothing.
        holder.title.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    static class CustomFilterViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView check;

        CustomFilterViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_main);
            check = itemView.findViewById(R.id.iv_selected);
        }
    }
}
