/*
 * Binds ShopAppcointItem entries to rows inflated from item_shop_appcoint for a MultiType adapter.
 * onCreateViewHolder and onBindViewHolder only delegate to the protected inflateHolder and
 * bindItem, so a subclass can change inflation or binding by overriding those two. ShopViewHolder
 * finds the row's views once, and bindItem fills them for each item.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;

import library.view.LoadingImageView;

import me.drakeet.multitype.ItemViewBinder;

public class ShopAppointAdapter extends ItemViewBinder<ShopAppcointItem,ShopAppointAdapter.ShopViewHolder>{
    @NonNull
    @Override
    protected ShopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @NonNull
    protected ShopViewHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = inflater.inflate(R.layout.item_shop_appcoint, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ShopViewHolder holder, @NonNull ShopAppcointItem item) {
        bindItem(holder, item);
    }

    protected void bindItem(@NonNull ShopViewHolder holder, @NonNull ShopAppcointItem item) {
        // Hides the divider, keeping its space, only at the adapter's last position: with 3 items,
        // position 2 equals 3 − 1. Items of other types in the same adapter count toward that
        // total.
        holder.divider.setVisibility(getPosition(holder) == getAdapter().getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        holder.nameText.setText(item.name);
        holder.coverImage.loadImage(item.cover, LoadingImageView.Type.SMALL);
        holder.addressText.setText(item.address);
        holder.openTimeText.setText("营业时间："+item.business_hours);
    }

    static class ShopViewHolder extends RecyclerView.ViewHolder{

        private LoadingImageView coverImage;
        private TextView nameText;
        private TextView addressText;
        private TextView openTimeText;
        private View divider;

        ShopViewHolder(View itemView) {
            super(itemView);
            coverImage = (LoadingImageView) itemView.findViewById(R.id.iv_main);
            nameText = (TextView) itemView.findViewById(R.id.tv_title);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            openTimeText = (TextView) itemView.findViewById(R.id.tv_open_time);
            divider = itemView.findViewById(R.id.line);
        }

    }
}
