/*
 * Binds one menu entry: cover image, sale tag, name and price. A tap opens the hotel menu screen
 * with the hotelId given to the binder and the row's current position.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hotel.HotelMenuActivity;
import com.peltebex.halorenrenyan.hotel.bean.HotelMenuItem;

import library.view.LoadingImageView;
import me.drakeet.multitype.ItemViewBinder;

public class MenuItemBinder extends ItemViewBinder<HotelMenuItem, MenuItemBinder.MenuItemViewHolder> {

    /**
     * The more view is looked up here, but onBindViewHolder never sets it.
     */
    static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private LoadingImageView coverView;
        private HLTextView saleTagView;
        private HLTextView titleView;
        private HLTextView priceView;
        private HLTextView moreView;

        MenuItemViewHolder(View root) {
            super(root);

            coverView = (LoadingImageView) root.findViewById(R.id.iv_cover);
            saleTagView = (HLTextView) root.findViewById(R.id.tv_sale_tag);
            titleView = (HLTextView) root.findViewById(R.id.tv_menu_title);
            priceView = (HLTextView) root.findViewById(R.id.tv_price);
            moreView = (HLTextView) root.findViewById(R.id.tv_look_more);
        }
    }

    /**
     * Fixed for the binder's lifetime, so every row it binds opens the menu screen for the same
     * id.
     */
    private String hotelId;

    public MenuItemBinder(String hotelId) {
        this.hotelId = hotelId;
    }

    @NonNull
    @Override
    protected MenuItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_menu_item, parent, false);
        return new MenuItemViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MenuItemViewHolder holder, @NonNull HotelMenuItem item) {
        holder.coverView.loadImage(item.cover, LoadingImageView.Type.SMALL);
        // The sale tag shows only when is_sale is exactly "1".
        holder.saleTagView.setVisibility(item.is_sale.equals("1") ? View.VISIBLE : View.GONE);
        holder.titleView.setText(item.name);
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // getPosition is read at tap time, not bind time, so the index matches the row's
                // current place in the nested adapter.
                HotelMenuActivity.start(holder.itemView.getContext(), hotelId, getPosition(holder));
            }
        });
        holder.priceView.setText(item.price);
    }
}
