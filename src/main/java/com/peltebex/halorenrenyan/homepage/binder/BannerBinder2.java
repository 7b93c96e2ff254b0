/*
 * Binds a list of banner items to a single carousel row in a multi-type list. onCreateViewHolder
 * inflates the row, and the holder finds the ConvenientBanner in it. Each bind sizes the carousel
 * from the first item's source dimensions, gives it every item as a page, and sends page clicks to
 * BannerManager. Looping, auto-turning and the page dots are switched on only when there is more
 * than one item. When ListUtils reports the list empty, the carousel is left exactly as an earlier
 * bind set it.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.manager.BannerManager;

import library.util.common.ListUtils;
import library.util.scale.ScaleUtil;
import library.view.banner.LocalImageHolderView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 通用banner板块
 */
public class BannerBinder2 extends ItemViewBinder<BannerNormalBean, BannerBinder2.BannerViewHolder> {
    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    @NonNull
    protected BannerViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_normal_banner, parent, false);
        return new BannerViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull BannerNormalBean item) {
        bindBanner(holder, item);
    }

    protected void bindBanner(@NonNull final BannerViewHolder holder, @NonNull final BannerNormalBean item) {
        // The description carries the adapter position, e.g. "banner:3", so rows at different
        // positions get distinct descriptions.
        holder.itemView.setContentDescription("banner:" + getPosition(holder));
        if (!ListUtils.isEmpty(item.list)) {
            // The cast requires the carousel's parent in item_normal_banner to be a LinearLayout;
            // any other parent throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.banner.getLayoutParams();
            // The height comes from the first item's source width and height, scaled to the screen
            // width. Every page therefore shares the first image's proportions.
            layoutParams.height = ScaleUtil.getScaledHeight(item.list.get(0).src_width, item.list.get(0).src_height, DisplayUtil.getScreenWidth(holder.itemView.getContext()));
            holder.banner.setLayoutParams(layoutParams);
            BannerManager.setPointPadding(holder.banner);

            // Pages are rebuilt on every bind: each page is a LocalImageHolderView using
            // item_localimage. The indicator takes the unfocused and focused 5dp drawables in that
            // order.
            holder.banner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    return new LocalImageHolderView(itemView);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_localimage;
                }
            }, item.list).setPageIndicator(new int[]{R.drawable.icon_page_indicator_5dp, R.drawable.icon_page_indicator_focused_5dp}, BannerManager.getSmallPadding());
            // The click position indexes into the item.list captured by this bind. Each rebind
            // replaces the listener, so clicks always resolve against the latest data.
            holder.banner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    BannerManager.handleItemClick(item.list.get(position), holder.itemView.getContext());
                }
            });

            // A single item gets no looping, no 4000 ms auto-turn and no dots, so one picture
            // never cycles onto itself. stopTurning also halts turning left over from an earlier
            // multi-item bind of a recycled holder.
            if (item.list.size() > 1) {
                holder.banner.setCanLoop(true);
                holder.banner.startTurning(4000L);
                holder.banner.setPointViewVisible(true);
            } else {
                holder.banner.setCanLoop(false);
                holder.banner.stopTurning();
                holder.banner.setPointViewVisible(false);
            }
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        private final ConvenientBanner banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.bannerContainer);
        }
    }
}
