/*
 * Thin wrappers over Glide that tie each load to the given context's lifecycle and put the result
 * into an ImageView. The second form shows one resource both while loading and on failure.
 */
package library.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 把网络图片加载到 ImageView。
 */
public class ImageLoadUtil {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * placeholder 是加载中和加载失败时显示的图片资源。不做渐变动画：头像用的 CircleImageView
     * 画不了渐变用的 TransitionDrawable。
     */
    public static void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).dontAnimate().into(imageView);
    }
}
