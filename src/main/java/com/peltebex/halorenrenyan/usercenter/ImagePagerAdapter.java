/*
 * Supplies ViewPager pages that each show one image from a URL list. Each image is loaded with
 * Glide into a zoomable ImageView wrapped by PhotoViewAttacher, with a progress bar shown while it
 * loads. Page views are cached by position and never evicted. destroyItem only detaches a view, so
 * returning to a position re-adds the cached view instead of inflating it and loading the image
 * again.
 */
package com.peltebex.halorenrenyan.usercenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.peltebex.halorenrenyan.R;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageUrls;
    /**
     * Page views keyed by adapter position. Entries are added once per position and never removed,
     * so the cache holds at most getCount() views.
     */
    private SparseArray<View> viewCache;
    private ViewGroup container;

    public ImagePagerAdapter(Context context, List<String> imageUrls) {
        super();
        this.context = context;
        this.imageUrls = imageUrls;
        viewCache = new SparseArray<>(imageUrls.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page. Its view stays in viewCache, so a later instantiateItem for the
        // same position reattaches it with its image already loaded.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.container == null) {
            this.container = container;
        }
        // A cache hit skips inflation and the Glide request entirely and goes straight to addView
        // below.
        View itemView = viewCache.get(position);
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_vp_img, container, false);
            itemView.setTag(position);
            ImageView mImageView = (ImageView) itemView.findViewById(R.id.image);
            mImageView.setContentDescription("-image:"+position+"-");
            final ProgressBar loadingBar = (ProgressBar) itemView.findViewById(R.id.loading);
            // Created before the load starts so that onResourceReady can call update(), which
            // recomputes the zoom and pan bounds for the drawable that has just arrived.
            final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(mImageView);
            Glide.with(context).load(imageUrls.get(position)).into(new GlideDrawableImageViewTarget(mImageView) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResourceReady(GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                    loadingBar.setVisibility(View.GONE);
                    photoViewAttacher.update();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // On failure only the spinner is hidden; the image view is left as it was.
                    loadingBar.setVisibility(View.GONE);
                }
            });
            viewCache.put(position, itemView);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough to match a
        // view to its key.
        return view == object;
    }
}
