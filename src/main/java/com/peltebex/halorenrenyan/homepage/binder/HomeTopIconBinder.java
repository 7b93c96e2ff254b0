/*
 * Renders one icon entry from a BannerItem: an image, a title and a click that hands the item to
 * BannerManager. Each bind sizes the entry's layout to a quarter of the screen width minus a
 * margin, so four entries fit across. The click also reports an analytics event, bracketed by
 * NBSActionInstrumentation enter and exit calls.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.manager.BannerManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import library.bean.BannerItem;
import library.util.ImageLoadUtil;
import me.drakeet.multitype.ItemViewBinder;

public class HomeTopIconBinder extends ItemViewBinder<BannerItem, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull BannerItem item) {
        bindIcon((HomeTopIconHolder) holder, item);
    }

    @NonNull
    protected HomeTopIconHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_top_icon, parent, false);
        HomeTopIconHolder holder = new HomeTopIconHolder(root);
        return holder;
    }

    protected void bindIcon(@NonNull final HomeTopIconHolder holder, @NonNull final BannerItem item) {
        // The width is (screen width − 16dp in pixels) / 4, using integer division. For a
        // 1080-pixel screen where dp2px returns 48, that is 1032 / 4 = 258 pixels.
        int width = (DisplayUtil.getScreenWidth(holder.itemView.getContext()) - DisplayUtil.dp2px(holder.itemView.getContext(), 16.0F)) / 4;
        // The cast requires itemLayout's parent to be a LinearLayout. The params object is changed
        // in place and set back so the new width is applied.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        layoutParams.width = width;
        holder.itemLayout.setLayoutParams(layoutParams);
        ImageLoadUtil.loadImage(holder.itemView.getContext(), item.src, holder.iconView);
        holder.titleView.setText(item.title);
        holder.itemView.setContentDescription("index_nav");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The cast requires the holder's context to be an Activity, or the click throws
                // ClassCastException.
                BannerManager.handleItemClick(item, (Activity) holder.itemView.getContext());
                AnalyticsReporter.reportEvent(holder.itemView.getContext(), "main_hoteltype_click", new DataEventParams().setBannerParams(item));
                // Exit is called after both the banner handling and the analytics report, so both
                // run between enter and exit.
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    static class HomeTopIconHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextView titleView;
        private final LinearLayout itemLayout;

        public HomeTopIconHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
        }
    }
}
