/*
 * Renders one ImageItem as a banner page in the same way as DetailImageBannerHolder. updateUI
 * loads file_path at BIG size into the view stored by initView and sets a content description
 * carrying the adapter position.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.peltebex.halorenrenyan.R;

import library.bean.ImageItem;
import library.view.LoadingImageView;

public class ImageBannerHolder extends Holder<ImageItem> {
    private LoadingImageView image;
    public ImageBannerHolder(View view) {
        super(view);
    }

    @Override
    protected void initView(View itemView) {
        image = (LoadingImageView) itemView.findViewById(R.id.iv_loading_image);
    }

    @Override
    public void updateUI(ImageItem data) {
        image.loadImage(data.file_path, LoadingImageView.Type.BIG);
        image.setContentDescription("-image:" + getAdapterPosition() + "-" );
    }
}
