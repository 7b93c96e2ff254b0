/*
 * Shows one intro image at the content width. Before loading starts, its height is set from the
 * image's own width and height, so the row gets its height without waiting for the image to load.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.R;

import library.bean.ImageItem;
import library.util.scale.ScaleUtil;
import library.view.LoadingImageView;
import me.drakeet.multitype.ItemViewBinder;

public class IntroImageBinder extends ItemViewBinder<ImageItem, IntroImageBinder.ImageViewHolder> {

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private LoadingImageView imageView;

        public ImageViewHolder(View root) {
            super(root);

            imageView = (LoadingImageView) root.findViewById(R.id.iv_main);
        }
    }

    @NonNull
    @Override
    protected ImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_intro_image, parent, false);
        return new ImageViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ImageViewHolder holder, @NonNull ImageItem item) {
        // The existing layout params object is changed in place. Only its height is set, and the
        // next layout pass applies it.
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        int width = item.width;
        int height = item.height;
        // Screen width minus the 40dp horizontal margins
        int targetW = DisplayUtil.getScreenWidth(holder.itemView.getContext()) - DisplayUtil.dp2px(holder.itemView.getContext(), 40.0F);
        // The target width comes first, and ScaleUtil then derives the height from the image's
        // stored width and height for that width.
        lp.height = ScaleUtil.getScaledHeight(width, height, targetW);
        holder.imageView.loadImage(item.file_path, LoadingImageView.Type.BIG);

        // The content description carries the adapter position, so the third row is labelled
        // image_item:2.
        holder.itemView.setContentDescription("image_item:" + getPosition(holder));
    }

    public ImageClickListener listener = null;

    /**
     * Returns the binder so registration and listener setup can be chained in one expression.
     */
    public IntroImageBinder setListener(ImageClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ImageClickListener {
        void onImageClick(ImageItem item);
    }
}
