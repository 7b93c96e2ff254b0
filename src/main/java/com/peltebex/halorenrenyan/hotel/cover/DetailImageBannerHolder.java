/*
 * Shows one ImageItem as a page of a ConvenientBanner. initView stores the LoadingImageView, which
 * updateUI depends on; updateUI then loads file_path at BIG size and sets a content description
 * carrying the adapter position.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.peltebex.halorenrenyan.R;

import library.bean.ImageItem;
import library.view.LoadingImageView;

public class DetailImageBannerHolder extends Holder<ImageItem> {
    private LoadingImageView image;

    public DetailImageBannerHolder(View itemView) {
        super(itemView);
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
