/*
 * MultiType binder that shows a hall's cover image as one list item. Each holder finds its image
 * view once, and binding only loads item.cover into it at the large size.
 */
package com.peltebex.halorenrenyan.hall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.bean.HallDetailDataV2;

import library.view.LoadingImageView;
import me.drakeet.multitype.ItemViewBinder;

/**
 * 场地详情顶部封面图
 */
public class HallDetailViewBinder extends ItemViewBinder<HallDetailDataV2, HallDetailViewBinder.CoverHolder> {

    @NonNull
    @Override
    protected CoverHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CoverHolder(inflater.inflate(R.layout.item_hall_detail_cover, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CoverHolder holder, @NonNull HallDetailDataV2 item) {
        // Runs again on each rebind, so a recycled holder switches to the new item's cover.
        holder.cover.loadImage(item.cover, LoadingImageView.Type.BIG);
    }

    static class CoverHolder extends RecyclerView.ViewHolder {
        private final LoadingImageView cover;

        CoverHolder(View itemView) {
            super(itemView);
            cover = (LoadingImageView) itemView.findViewById(R.id.iv_cover);
        }
    }
}
