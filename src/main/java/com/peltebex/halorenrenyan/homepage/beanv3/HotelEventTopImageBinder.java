/*
 * Multitype binder that shows one full-width event header image in a RecyclerView. Creating a
 * holder inflates the layout and fixes the image height from the screen width once, so binding
 * only has to load the item's image URL into it. The displayed height therefore never depends on
 * the loaded picture's own size.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.R;

import library.util.scale.ScaleUtil;
import library.view.LoadingImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 酒店活动顶部图
 */
public class HotelEventTopImageBinder extends ItemViewBinder<HotelEventTopImageItem, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Delegates to the typed factory so subclasses can override creation while the framework
        // still receives a plain ViewHolder.
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HotelEventTopImageItem item) {
        // The cast holds because every holder this binder creates is an ImageViewHolder.
        bindImage((ImageViewHolder) holder, item);
    }

    protected void bindImage(@NonNull ImageViewHolder holder, @NonNull final HotelEventTopImageItem item) {
        // Loads img with the BIG placeholder type; sizing was already done in the holder, so
        // nothing else needs resetting when a holder is rebound.
        holder.imageView.loadImage(item.img, LoadingImageView.Type.BIG);


    }

    @NonNull
    protected ImageViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_hotel_event_top_image, parent, false);
        return new ImageViewHolder(v);
    }


    static class ImageViewHolder extends RecyclerView.ViewHolder {

        private LoadingImageView imageView; // 图片


        ImageViewHolder(View view) {
            super(view);
            // The height is set here, once per holder, not on each bind; for example a 1080 px
            // wide screen gives about 1080 × 154 / 375 ≈ 443 px.
            imageView = (LoadingImageView) view.findViewById(R.id.iv_cover);
            // 按 375:154 的比例根据屏幕宽度计算高度
            imageView.getLayoutParams().height= ScaleUtil.getScaledHeight(375, 154, DisplayUtil.getScreenWidth(view.getContext()));

        }
    }
}
