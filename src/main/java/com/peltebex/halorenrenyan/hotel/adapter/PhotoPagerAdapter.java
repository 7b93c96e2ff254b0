/*
 * Pager adapter for full-screen, zoomable photos from a list of URLs. Each page is inflated once
 * and cached by position. Its image is loaded with Glide, with a progress bar shown while loading
 * and hidden on success or failure. A PhotoViewAttacher adds pinch-zoom to the image and is
 * refreshed once the real drawable arrives.
 */
package com.peltebex.halorenrenyan.hotel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.peltebex.halorenrenyan.R;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private ViewGroup container;

    /**
     * 上下文
     */
    private Context context;
    private List<String> urls;
    private SparseArray<View> viewCache;
    private ScaleType scaleType;

    public PhotoPagerAdapter(Context context, List<String> urls, ScaleType scaleType) {
        this.context = context;
        this.urls = urls;
        this.scaleType = scaleType;
        // Views are cached per position and never evicted, so visited pages stay in memory;
        // destroyItem only detaches them.
        viewCache = new SparseArray<>(urls.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int pos) {
        if (this.container == null) {
            this.container = container;
        }
        View convertView = viewCache.get(pos);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vp_img, container, false);
            convertView.setTag(pos);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            if (scaleType != null) {
                imageView.setScaleType(scaleType);
            }
            final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.loading);
            // The attacher is bound before the load starts, so it first measures whatever the view
            // holds; update() in onResourceReady then makes it recompute zoom bounds for the
            // loaded image.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            Glide.with(context)
                    .load(urls.get(pos))
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            // super sets the drawable on the view first, so the attacher's update
                            // sees the final image size.
                            super.onResourceReady(resource, animation);
                            progressBar.setVisibility(View.GONE);
                            attacher.update();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failed load only hides the spinner and leaves the image view as it
                            // is.
                            progressBar.setVisibility(View.GONE);
                        }

                    });
            viewCache.put(pos, convertView);
        }
        // The cached view can be re-added because destroyItem removed it from the container.
        container.addView(convertView);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
