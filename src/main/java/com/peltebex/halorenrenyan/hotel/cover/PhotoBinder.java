/*
 * Binds each photo in a horizontal strip. The first item gets a left margin and every other item
 * gets none. A tap reports the adapter position to a PhotoClickListener set beforehand through
 * setListener.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hotel.bean.PhotoData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import library.view.LoadingImageView;
import me.drakeet.multitype.ItemViewBinder;

public class PhotoBinder extends ItemViewBinder<PhotoData, PhotoBinder.PhotoViewHolder> {

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final LoadingImageView imageView;

        public PhotoViewHolder(View root) {
            super(root);

            imageView = (LoadingImageView) root.findViewById(R.id.iv_image);
        }
    }

    @NonNull
    @Override
    protected PhotoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_photo_recycler, parent, false);
        return new PhotoViewHolder(root);
    }

    /**
     * This must be set before any photo is tapped, because the click handler calls it directly.
     * HotelTopBinder sets it before registering the binder.
     */
    public PhotoClickListener listener;

    public void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull final PhotoViewHolder holder, @NonNull PhotoData photoData) {
        // Only the first photo gets a left margin
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Non-first items are set to 0 explicitly, so a recycled view that once sat at position 0
        // loses its margin. Position 0 gets the dp_20 dimension in pixels, and position 4 gets 0.
        layoutParams.leftMargin = getPosition(holder) == 0 ? (int) holder.itemView.getResources().getDimension(R.dimen.dp_20) : 0;
        holder.imageView.loadImage(photoData.src, LoadingImageView.Type.SMALL);
        // The instrumentation enter and exit calls wrap the listener call on each tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The position is read at tap time, so it matches the item's current index in the
                // adapter.
                listener.onPhotoClick(getPosition(holder));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only the position is reported, and the caller maps it to its own data. HotelTopBinder uses
     * it as an index into its imageUrls list.
     */
    public interface PhotoClickListener {
        void onPhotoClick(int position);
    }
}
