/*
 * ImageView that loads a URL or a drawable resource through Glide, sizing the request to this
 * view.
 */
package library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltebex.halorenrenyan.R;

/**
 * 用 Glide 加载图片的 ImageView：加载中和失败时显示占位图。
 */
public class LoadingImageView extends ImageView {

    /**
     * 图片在界面上的大小档次：小图（列表缩略图）、中图（卡片、轮播）、大图（通栏、详情）。
     * 三档共用一张占位图。
     */
    public enum Type {
        SMALL, MIDDLE, BIG
    }

    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The placeholder shows while loading and the same drawable stands in on failure; Glide ties
     * the request to this view, so a later load on the same view replaces it.
     */
    public void loadImage(String url, Type type) {
        Glide.with(getContext()).load(url)
                .placeholder(R.drawable.library_image_placeholder)
                .error(R.drawable.library_image_placeholder)
                .into(this);
    }

    /**
     * 加载应用内的图片资源，如引导页。
     */
    public void loadImage(int resId, Type type) {
        // Only a placeholder is set here, with no separate error drawable, unlike the URL
        // overload.
        Glide.with(getContext()).load(resId)
                .placeholder(R.drawable.library_image_placeholder)
                .into(this);
    }
}
