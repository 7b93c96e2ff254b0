/*
 * Pager adapter that shows cover images and builds each page only once, caching it by position so
 * that swiping back reuses the same view. "pic" covers report taps on the image to an
 * OnCoverClickListener. Covers of any other non-empty type get a tap handler on an overlay icon. A
 * "pano" cover also shows a 360 badge, and tapping it opens the cover's pano_url in a web view
 * activity.
 */
package com.peltebex.halorenrenyan.hotel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.webview.BridgeWebViewHallActivity;
import com.peltebex.halorenrenyan.hotel.bean.CoverItem;

import java.util.List;

import library.view.LoadingImageView;

public class CoverPagerAdapter extends PagerAdapter {
    private ViewGroup container;

    /**
     * 上下文
     */
    private Context context;
    private List<CoverItem> covers;
    private SparseArray<View> viewCache;
    private ScaleType scaleType;

    private OnCoverClickListener listener;

    public CoverPagerAdapter(Context context, List<CoverItem> covers, ScaleType scaleType, OnCoverClickListener listener) {
        this.context = context;
        this.covers = covers;
        this.scaleType = scaleType;
        this.listener = listener;
        // The cache is sized to the cover count; entries are never evicted, so every visited page
        // stays in memory for the life of the adapter.
        viewCache = new SparseArray<>(covers.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view; it stays in viewCache, so instantiateItem re-adds the same
        // object without inflating, reloading or re-binding listeners.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int pos) {
        if (this.container == null) {
            this.container = container;
        }
        View convertView = viewCache.get(pos);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_top_cover_img, container, false);
            LoadingImageView imageView = (LoadingImageView) convertView.findViewById(R.id.iv_pic);
            if (scaleType != null) {
                imageView.setScaleType(scaleType);
            }
            CoverItem coverItem = covers.get(pos);
            // An empty src leaves the image unloaded, but the page is still created and cached.
            if (!TextUtils.isEmpty(coverItem.src)) {
                imageView.loadImage(covers.get(pos).src, LoadingImageView.Type.BIG);
            }
            // A null or empty type adds no listener and leaves the overlay icon as the layout
            // defines it.
            if (!TextUtils.isEmpty(coverItem.type)) {
                ImageView startImg = (ImageView) convertView.findViewById(R.id.iv_start);
                switch (coverItem.type) {
                    case "pic":
                        startImg.setVisibility(View.GONE);
                        imageView.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                if (listener != null) {
                                    listener.onCoverClick(v, coverItem);
                                }
                            }
                        });
                        break;
                    default:
                        // Only "pano" changes the overlay here; other types keep the layout's
                        // default icon state but still get the click handler below.
                        String type = coverItem.type;
                        switch (type) {
                            case "pano":
                                startImg.setVisibility(View.VISIBLE);
                                startImg.setImageResource(R.drawable.wedding_detail_icon_360_110);
                                break;
                        }
                        startImg.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                // The type is read again at tap time, and only "pano" does
                                // anything, opening the cover's pano_url.
                                String type = coverItem.type;
                                switch (type) {
                                    case "pano":
                                        BridgeWebViewHallActivity.openUrl(v.getContext(), coverItem.pano_url, "");
                                        break;
                                }
                            }
                        });
                        break;
                }
            }
            // The tag records the page position on the view.
            convertView.setTag(pos);
            viewCache.put(pos, convertView);
        }
        // Re-adding the cached view is valid because destroyItem removed it from the container.
        container.addView(convertView);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Callback for taps on "pic" covers; it receives the tapped view and the cover item behind it.
     */
    public interface OnCoverClickListener {
        void onCoverClick(View view, CoverItem item);
    }

}
