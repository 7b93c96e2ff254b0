/*
 * Multitype binder for a single home page ad tile backed by a BannerItem. The holder fixes the
 * image height once from the screen width; each bind loads item.src, tags the view with its
 * adapter position and installs a click listener. A tap hands the item to BannerManager for
 * handling and then reports a main_ad_click analytics event with the item's banner parameters.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.manager.BannerManager;

import library.bean.BannerItem;
import library.util.ImageLoadUtil;
import library.util.scale.ScaleUtil;

import me.drakeet.multitype.ItemViewBinder;

public class AdBinder extends ItemViewBinder<BannerItem, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull BannerItem item) {
        // The cast holds because createViewHolder only ever returns AdViewHolder.
        bindAd((AdViewHolder) holder, item);

    }

    protected void bindAd(@NonNull final AdViewHolder holder, @NonNull final BannerItem item) {
        // The content description records the adapter position at bind time, for example "ad:3",
        // and is rewritten on each bind because holders are recycled.
        holder.itemView.setContentDescription("ad:"+getPosition(holder));
        ImageLoadUtil.loadImage(holder.itemView.getContext(), item.src, holder.image);

        // A new listener replaces the previous one on every bind, so a recycled holder always acts
        // on the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is handled first and the click reported afterwards, both using the
                // view's context.
                BannerManager.handleItemClick(item,holder.itemView.getContext());
                AnalyticsReporter.reportEvent(holder.itemView.getContext(), "main_ad_click", new DataEventParams().setBannerParams(item));
            }
        });
    }


    @NonNull
    protected AdViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View v = inflater.inflate(R.layout.item_home_ad, parent, false);
        return new AdViewHolder(v);
    }


    static class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView image; // 广告图

        public AdViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_main);
            // The height scales 355:220 to half of (screen width − 20 dp + 30 px), using integer
            // division; for example a 1080 px screen at density 3 gives (1080 − 60 + 30) / 2 =
            // 525, so a height near 325 px.
            int parentWidth=DisplayUtil.getScreenWidth(view.getContext());
            image.getLayoutParams().height= ScaleUtil.getScaledHeight(355, 220, (parentWidth-DisplayUtil.dp2px(view.getContext(),20.0F)+30)/2);

        }
    }

}
