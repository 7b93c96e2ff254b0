/*
 * Renders one PopChooseNormalItem as a row from item_pop_choose_normal with a title, a check mark
 * and a divider, for a single-column choice list. Each bind reads the row's position and the
 * adapter's item count to decide the divider, then styles title and check from is_checked and
 * sends row taps to the listener given to setListener. The binder never changes is_checked, so the
 * listener owns the selection and any refresh.
 */
package com.peltebex.halorenrenyan.homepage.filter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.beanv3.PopChooseNormalItem;

import library.util.ItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

public class PopChooseNormalBinder extends ItemViewBinder<PopChooseNormalItem, PopChooseNormalBinder.PopChooseNormalViewHolder> {
    private ItemClickListener<PopChooseNormalItem> listener;

    @NonNull
    @Override
    protected PopChooseNormalViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);

    }

    @NonNull
    protected PopChooseNormalViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_pop_choose_normal, parent, false);
        return new PopChooseNormalViewHolder(root);
    }

    public PopChooseNormalBinder setListener(ItemClickListener<PopChooseNormalItem> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull PopChooseNormalViewHolder holder, @NonNull PopChooseNormalItem item) {
        bindItem(holder, item);
    }

    protected void bindItem(@NonNull PopChooseNormalViewHolder holder, @NonNull final PopChooseNormalItem item) {
        // 最后一项不显示分割线
        int position = getPosition(holder);
        int count = getAdapter().getItemCount();
        if (position == count - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        if (item.is_checked) {
            holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.app_theme_color));
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a323038));
            // INVISIBLE keeps the space the check occupies, unlike the GONE used for an unchecked
            // state elsewhere, so the row's layout does not change with selection.
            holder.check.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(item.title);
        // The whole row takes the tap, and the listener is replaced on every bind so a recycled
        // row reports the item it currently shows.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    static class PopChooseNormalViewHolder extends RecyclerView.ViewHolder {
        private HLTextView title;
        private ImageView check;
        private View divider;

        PopChooseNormalViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            check = itemView.findViewById(R.id.iv_check);
            divider = itemView.findViewById(R.id.line);
        }
    }
}
