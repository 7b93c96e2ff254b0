/*
 * Draws one thumbnail per StorePhotoData in a photo strip and reports taps, with the row's adapter
 * position, through OnPhotoClickListener. StoreIntroBinder registers this binder and uses the
 * reported position to pick from its own URL list. Each bind loads the image at small size, tags
 * the row and attaches the click handler.
 */
package com.peltebex.halorenrenyan.hall.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.bean.StorePhotoData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import library.view.LoadingImageView;

import me.drakeet.multitype.ItemViewBinder;

public class StorePhotoBinder extends ItemViewBinder<StorePhotoData, StorePhotoBinder.StorePhotoHolder> {


    @NonNull
    @Override
    protected StorePhotoHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_photo_recycler, parent, false);
        return new StorePhotoHolder(view);
    }

    /**
     * Used by every click without a null check, so it must be set before any photo can be tapped.
     */
    public OnPhotoClickListener listener;

    @Override
    protected void onBindViewHolder(@NonNull final StorePhotoHolder holder, @NonNull StorePhotoData item) {
        // Tags the thumbnail with "pics_item:" plus its position, for example "pics_item:0" for
        // the first photo.
        holder.itemView.setContentDescription("pics_item:"+getPosition(holder));
        holder.coverImage.loadImage(item.src, LoadingImageView.Type.SMALL);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The position is read when the click happens, not when the row is bound, so it
                // matches the row's current place in the adapter.
                listener.onPhotoClick(getPosition(holder));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    static class StorePhotoHolder extends RecyclerView.ViewHolder {

     private LoadingImageView coverImage;

        public StorePhotoHolder(View itemView) {
            super(itemView);
            coverImage = (LoadingImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }
}
