/*
 * Shows each hall MenuItem as a price card reading "¥<price>/桌起", colours the selected card
 * differently and forwards taps on unselected cards to an optional listener. On every bind it
 * recomputes the card container's left and right margins from the adapter position, so only the
 * outer ends of the list get extra space.
 */
package com.peltebex.halorenrenyan.hall.bean;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;

import library.util.ItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Description：宴会厅
 */
public class MenuHallBinder extends ItemViewBinder<MenuItem, MenuHallBinder.MenuHallHolder> {

    @NonNull
    @Override
    protected MenuHallHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_menu_hall, parent, false);
        return new MenuHallHolder(view);
    }

    /**
     * Null until setListener is called. setListener returns this so it can be chained when the
     * binder is registered.
     */
    private ItemClickListener<MenuItem> listener;

    public MenuHallBinder setListener(ItemClickListener<MenuItem> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull final MenuHallHolder holder, @NonNull final MenuItem item) {
        // The cast requires the container's layout params to be LinearLayout.LayoutParams. The
        // params object is changed in place and not set back on the view.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
        int left = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_10);
        // With d = dp_10: a single card gets 0/0, the first of several gets d on the left, the
        // last gets d on the right, and middle cards get 0/0. With 3 cards, positions 0, 1 and 2
        // get (d,0), (0,0) and (0,d). Each case writes both margins, so a recycled holder never
        // keeps a margin from its old position.
        if (getPosition(holder) == 0 && getPosition(holder) == getAdapter().getItemCount() - 1) {
            params.leftMargin = 0;
            params.rightMargin = 0;
        } else {
            if (getPosition(holder) == 0) {
                params.leftMargin = left;
                params.rightMargin = 0;
            } else if (getPosition(holder) == getAdapter().getItemCount() - 1) {
                params.leftMargin = 0;
                params.rightMargin = left;
            } else {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
        }
        holder.priceText.setText("¥" + item.price + "/桌起");
        // Both branches set the colour, so a recycled card does not keep the selected red.
        if (item.is_selected) {
            holder.priceText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.ff2741));
        } else {
            holder.priceText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a323038));
        }
        // A new handler per bind captures this card's item. Taps on the already selected card are
        // not reported.
        holder.container.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!item.is_selected && listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    static class MenuHallHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private HLTextView priceText;

        MenuHallHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_main);
            priceText = (HLTextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
