/*
 * Binds a section title row with an optional top panel and an optional "more" arrow, both driven
 * by flags on HomeTypeTitleItem. Only when has_right is set does the row get a click listener.
 * That listener opens the hotel strategy screen when key_value is "hotel_strategy" and reports an
 * analytics event on every click.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.homepage.bean.HomeTypeTitleItem;
import com.peltebex.halorenrenyan.hotel.HotelStrategyActivityV2;

import me.drakeet.multitype.ItemViewBinder;

public class HomeTypeTitleBinder extends ItemViewBinder<HomeTypeTitleItem, HomeTypeTitleBinder.TypeTitleViewHolder> {
    @NonNull
    @Override
    protected TypeTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    @NonNull
    protected TypeTitleViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_real_type, parent, false);
        return new TypeTitleViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TypeTitleViewHolder holder, @NonNull HomeTypeTitleItem item) {
        bindTypeTitle(holder, item);
    }

    protected void bindTypeTitle(@NonNull final TypeTitleViewHolder holder, @NonNull final HomeTypeTitleItem item) {
        // has_top and has_right map to VISIBLE or GONE, so hidden parts take no space.
        holder.topPanel.setVisibility(item.has_top ? View.VISIBLE : View.GONE);
        holder.moreIcon.setVisibility(item.has_right ? View.VISIBLE : View.GONE);
        holder.titleView.setText(item.name);
        // Both branches set the description and the listener, so a recycled row never keeps a
        // listener or label from an earlier item. Example descriptions are "place_title_click:4"
        // and "place_title:4".
        if (item.has_right) {
            holder.itemView.setContentDescription("place_title_click:" + getPosition(holder));
            holder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // key_value must be non-null whenever has_right is true, because equals is
                    // called on it.
                    if (item.key_value.equals("hotel_strategy")) {
                        HotelStrategyActivityV2.start(holder.itemView.getContext());
                    }
                    // The event is reported for every click, whether or not a screen was opened,
                    // and it carries no parameters.
                    AnalyticsReporter.reportEvent(holder.itemView.getContext(), "main_guide_more_click", null);

                }
            });
        } else {
            holder.itemView.setContentDescription("place_title:" + getPosition(holder));
            holder.itemView.setOnClickListener(null);

        }
    }

    static class TypeTitleViewHolder extends RecyclerView.ViewHolder {
        private HLTextView titleView;
        private ImageView moreIcon;
        private View topPanel;

        TypeTitleViewHolder(View itemView) {
            super(itemView);
            topPanel = itemView.findViewById(R.id.rl_topv2);
            titleView = itemView.findViewById(R.id.tv_title);
            moreIcon = itemView.findViewById(R.id.iv_more);
        }
    }
}
