package com.peltebex.halorenrenyan.splash;

import android.view.View;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.splash.bean.GuideItem;

import library.view.LoadingImageView;

/**
 * The bottom padding is read only in initView(View), so a value set after the view is set up does not
 * reach it.
 */
public class GuidePageHolder extends com.bigkoo.convenientbanner.holder.Holder<GuideItem> {
    private LoadingImageView imageView;
    private int bottomPadding = 0;

    public GuidePageHolder(View itemView) {
        super(itemView);
    }
    public GuidePageHolder setBottomPadding(int padding) {
        this.bottomPadding = padding;
        return this;
    }

    @Override
    protected void initView(View itemView) {
        imageView = (LoadingImageView) itemView.findViewById(R.id.iv_loading_image);
        imageView.setBackgroundResource(R.color.white);
        imageView.setPadding(0, 0, 0, bottomPadding);
    }

    @Override
    public void updateUI(GuideItem data) {
        imageView.loadImage(data.res_id, LoadingImageView.Type.BIG);
    }
}
