/*
 * Multitype binder that renders a BannerBean as a paging ConvenientBanner. Each bind either hides
 * the banner for an empty list or sizes it from the first image's aspect ratio, applies the bean's
 * margins, rebuilds the pages and sets auto-turning, looping and dots by page count. Taps go to
 * BannerManager and are then reported as hall_ad_click. Every property is written on each bind, so
 * a recycled holder carries nothing over from the bean it showed before.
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
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.homepage.beanv3.BannerBean;
import com.peltebex.halorenrenyan.manager.BannerManager;

import library.util.scale.ScaleUtil;
import library.view.banner.LocalImageHolderView;

import me.drakeet.multitype.ItemViewBinder;

public class BannerBinder extends ItemViewBinder<BannerBean, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull BannerBean item) {
        // The cast holds because createViewHolder only ever returns BannerViewHolder.
        bindBanner((BannerViewHolder) holder, item);

    }

    protected void bindBanner(@NonNull final BannerViewHolder holder, @NonNull final BannerBean bannerBean) {
        // A null or empty list hides the banner and returns before any sizing or paging, so the
        // list is never indexed when empty.
        if (bannerBean.banner == null || bannerBean.banner.size() == 0) {
            holder.banner.setVisibility(View.GONE);
            return;
        }
        // Visibility is restored explicitly because a recycled holder may have been hidden by an
        // earlier empty bind.
        holder.banner.setVisibility(View.VISIBLE);
        // The cast requires the banner's parent to be a LinearLayout; only the first image's size
        // sets the height for all pages, e.g. a 750×300 image on a 1080 px screen with 15 + 15
        // margins gives 1050 × 300 / 750 = 420 px.
        LinearLayout.LayoutParams adBannerParams = (LinearLayout.LayoutParams) holder.banner.getLayoutParams();
        // 按第一张图的宽高比，根据去掉左右边距后的宽度计算高度
        adBannerParams.height = (int) ScaleUtil.getScaledHeight(bannerBean.banner.get(0).src_width, bannerBean.banner.get(0).src_height, DisplayUtil.getScreenWidth(holder.itemView.getContext()) - (bannerBean.margin_left + bannerBean.margin_right));
        // Each margin is taken as pixels and written on every bind, zero when not positive, so no
        // value leaks from a previously bound bean; fractions are truncated, e.g. 12.8 becomes 12.
        if (bannerBean.margin_left > 0) {
            adBannerParams.leftMargin = (int) bannerBean.margin_left;
        } else {
            adBannerParams.leftMargin = 0;
        }
        if (bannerBean.margin_right > 0) {
            adBannerParams.rightMargin = (int) bannerBean.margin_right;
        } else {
            adBannerParams.rightMargin = 0;
        }
        if (bannerBean.margin_top > 0) {
            adBannerParams.topMargin = (int) bannerBean.margin_top;
        } else {
            adBannerParams.topMargin = 0;
        }
        if (bannerBean.margin_bottom > 0) {
            adBannerParams.bottomMargin = (int) bannerBean.margin_bottom;
        } else {
            adBannerParams.bottomMargin = 0;
        }
        // Pages are rebuilt from the bean's list on each bind, each using item_localimage and a
        // LocalImageHolderView set to the bean's default image type.
        holder.banner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.item_localimage;
                    }

                    @Override
                    public Holder createHolder(View itemView) {

                        return new LocalImageHolderView(itemView).setType(bannerBean.default_img_type);

                    }
                }, bannerBean.banner);

        // Indicator dots get a zero bottom margin through BannerManager before paging is
        // configured.
        BannerManager.setPointBottomMargin(holder.banner, 0);
        // Only with more than one page does the banner turn every 4000 ms, loop and show dots; a
        // single page stops turning, disables looping and hides dots, undoing what an earlier
        // multi-page bind may have started.
        if (bannerBean.banner.size() > 1) {
            holder.banner.startTurning(4000L);
            holder.banner.setCanLoop(true);
            holder.banner.setPointViewVisible(true);
        } else {
            holder.banner.stopTurning();
            holder.banner.setCanLoop(false);
            holder.banner.setPointViewVisible(false);

        }
        // The position indexes the same list passed to setPages; the click is routed to
        // BannerManager first, then reported with the item's id as ad_id.
        holder.banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BannerManager.handleItemClick(bannerBean.banner.get(position), holder.itemView.getContext());
                AnalyticsReporter.reportEvent(holder.itemView.getContext(), "hall_ad_click", new DataEventParams().putParams("ad_id", bannerBean.banner.get(position).id+""));
            }
        });
    }


    @NonNull
    protected BannerViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View v = inflater.inflate(R.layout.item_banner_common, parent, false);
        return new BannerViewHolder(v);
    }


    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private ConvenientBanner banner; // 多图显示


        BannerViewHolder(View view) {
            super(view);
            banner = (ConvenientBanner) view.findViewById(R.id.banner_ad);
        }
    }

}
