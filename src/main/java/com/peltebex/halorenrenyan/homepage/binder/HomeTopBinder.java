/*
 * Builds the home page's top section from one HomeTopBean. It contains a banner sized from its
 * first image, a horizontal row of nav icons, a two-column poster grid, and a paged grid of brand
 * tiles with page dots. The holder creates the brand pager, BrandAdapter and PagingScrollHelper
 * once, in its constructor. The adapter and the holder share the brands list, which each bind
 * refills before rebuilding the dots and calling brandAdapter.notifyDataSetChanged. The nav row
 * and the poster grid get new adapters on every bind. The bind and the page-change listener both
 * write currentPage, and only the dot at that index is visible.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.view.NestScrollRecyclerView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.homepage.bean.HomeTopBean;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3BrandItem;
import com.peltebex.halorenrenyan.hotel.HotelDetailActivityV4;
import com.peltebex.halorenrenyan.manager.BannerManager;
import com.peltebex.halorenrenyan.utils.HorizontalPageLayoutManager;
import com.peltebex.halorenrenyan.utils.PagingScrollHelper;

import com.common.log.Logger;
import library.util.ImageLoadUtil;
import library.util.common.ListUtils;
import library.util.scale.ScaleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import library.bean.BannerItem;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class HomeTopBinder extends ItemViewBinder<HomeTopBean, HomeTopBinder.HomeTopViewHolder> {

    @NonNull
    @Override
    protected HomeTopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    @NonNull
    protected HomeTopViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_home_top, parent, false);
        return new HomeTopViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeTopViewHolder holder, @NonNull HomeTopBean item) {
        bindTopView(holder, item);
    }

    protected void bindTopView(@NonNull final HomeTopViewHolder holder, @NonNull final HomeTopBean item) {
        holder.itemView.setContentDescription("top:" + getPosition(holder));
        // The cast requires the banner's parent to be a FrameLayout. get(0) below expects
        // hotel_app_index_top to hold at least one item; an empty list throws
        // IndexOutOfBoundsException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.banner.getLayoutParams();
        layoutParams.height = ScaleUtil.getScaledHeight(item.banner.hotel_app_index_top.get(0).src_width, item.banner.hotel_app_index_top.get(0).src_height, DisplayUtil.getScreenWidth(holder.itemView.getContext()));
        holder.banner.setLayoutParams(layoutParams);

        // The nav row gets a new horizontal layout manager and adapter on every bind, so nothing
        // from a previous bind is reused. Each BannerItem is drawn by HomeTopIconBinder.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.navRecycler.setLayoutManager(linearLayoutManager);
        MultiTypeAdapter navAdapter = new MultiTypeAdapter();
        navAdapter.register(BannerItem.class, new HomeTopIconBinder());

        // The Items list is set on the adapter first and filled afterwards. notifyDataSetChanged
        // then makes the adapter redraw with the added entries.
        Items items = new Items();
        navAdapter.setItems(items);
        holder.navRecycler.setAdapter(navAdapter);
        if (!ListUtils.isEmpty(item.banner.hotel_v4_app_index_nav)) {
            items.addAll(item.banner.hotel_v4_app_index_nav);
        }
        navAdapter.notifyDataSetChanged();


        // Posters are laid out two per row and rendered by AdBinder, again with a fresh adapter
        // and a refresh after filling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(holder.itemView.getContext(), 2);
        holder.posterRecycler.setLayoutManager(gridLayoutManager);
        MultiTypeAdapter posterAdapter = new MultiTypeAdapter();
        posterAdapter.register(BannerItem.class, new AdBinder());

        Items itemsPoster = new Items();
        posterAdapter.setItems(itemsPoster);
        holder.posterRecycler.setAdapter(posterAdapter);
        if (!ListUtils.isEmpty(item.banner.hotel_v4_app_index_poster)) {
            itemsPoster.addAll(item.banner.hotel_v4_app_index_poster);
        }
        posterAdapter.notifyDataSetChanged();
        //特色婚礼
        holder.brands.clear();
        holder.brands.addAll(item.brand);
        // Dots from the previous bind are dropped from both the list and the layout before new
        // ones are added, so a recycled holder never shows duplicates.
        holder.indicators.clear();//初始化指示器
        holder.indicatorLayout.removeAllViews();

        holder.currentPage = 0;
        // The page index and the paging helper restart together, so the first dot matches the
        // pager's starting page.
        holder.pageHelper.reset();
        // The bind counts pages as 10 tiles each. For example, 23 brands give pageCount 2 and less
        // 3, so there are 3 pages and the dot strip is 3 × 33 = 99 dp wide.
        int pageCount = holder.brands.size() / 10;
        if (holder.currentPage > pageCount) {
            holder.currentPage = pageCount;
            holder.brandPager.scrollBy(-1, 0);
        }
        int less = holder.brands.size() % 10;
        holder.indicatorLayout.getLayoutParams().width = DisplayUtil.dp2px(holder.itemView.getContext(), (33 * (pageCount + ((less == 0) ? 0 : 1))));

        // Examples: 5 brands give pageCount 0 and no dots; exactly 10 give pageCount 1 with less
        // 0, so no dots; 11 give two pages and two dots.
        if (pageCount > 1 || (pageCount == 1 && less != 0))//当页面只有 大于1页时候 才显示点 小于1页的时候 是没有的。 有一种就是 第一页 为10个 第二页为1个的情况
        {
            holder.indicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < (pageCount + ((less == 0) ? 0 : 1)); i++) {

                // With a null context the method returns here, skipping the rest of the dots and
                // the brand adapter refresh below.
                if (holder.itemView.getContext() == null) {
                    return;
                }
                // Every dot uses the same shape_indicator drawable. Only the current page's dot is
                // made visible; the other dots stay INVISIBLE rather than showing an unselected
                // style.
                ImageView imageView = new ImageView(holder.itemView.getContext());
                imageView.setImageResource(R.drawable.shape_indicator);
                imageView.setVisibility(View.INVISIBLE);
                holder.indicators.add(imageView);
                holder.indicatorLayout.addView(imageView);//添加
            }
            // currentPage is 0 at this point, so the first dot is the visible one.
            for (int i = 0; i < holder.indicators.size(); i++) {
                if (holder.currentPage == i) {
                    holder.indicators.get(i).setVisibility(View.VISIBLE);
                } else {
                    holder.indicators.get(i).setVisibility(View.INVISIBLE);
                }
            }

        } else {
            holder.indicatorLayout.setVisibility(View.GONE);
        }
        // This redraws the brand pager with the refilled shared list.
        holder.brandAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the section's views and the brand paging state. The holder creates them once and
     * reuses them across binds.
     */
    public class HomeTopViewHolder extends RecyclerView.ViewHolder {

        public HomeTopViewHolder(View view) {
            super(view);
            banner = view.findViewById(R.id.bannerContainer);
            navRecycler = view.findViewById(R.id.mRecycler);
            brandPager = view.findViewById(R.id.recyclerItems);
            indicatorLayout = view.findViewById(R.id.ll_indicator);
            this.posterRecycler = view.findViewById(R.id.rv_ad);


            indicators = new ArrayList<>();
            brands = new ArrayList<>();
            // The bind logic assumes 10 tiles per page, which matches the 2 and 5 passed to
            // HorizontalPageLayoutManager here.
            this.brandPager.setLayoutManager(new HorizontalPageLayoutManager(2, 5));
            brandAdapter = new BrandAdapter(brands);
            brandPager.setAdapter(brandAdapter);
            pageHelper = new PagingScrollHelper();
            pageHelper.attachToRecyclerView(brandPager);
            // When the user swipes, only the dot at the new page index stays visible, and
            // currentPage records that index. This keeps the dots and currentPage in step with the
            // pager.
            pageHelper.setOnPageChangeListener(new PagingScrollHelper.OnPageChangeListener() {
                @Override
                public void onPageChange(int position) {
                    for (int i = 0; i < indicators.size(); i++) {
                        if (position == i) {
                            indicators.get(i).setVisibility(View.VISIBLE);
                        } else {
                            indicators.get(i).setVisibility(View.INVISIBLE);
                        }
                    }
                    Logger.e("setOnPageChangeListener", "" + position);
                    currentPage = position;
                }
            });

            // This uses the same 180/1125 screen-width ratio and 153×60 source size that
            // BrandViewHolder applies to each icon, so the pager fits two rows plus 39 dp per row.
            // Example: a 1080 px screen gives 1080*180/1125 = 172 px, using integer division.
            int height = DisplayUtil.getScreenWidth(view.getContext()) * 180 / 1125;
            this.brandPager.getLayoutParams().height = (ScaleUtil.getScaledHeight(153, 60, height) * 2) + (DisplayUtil.dp2px(view.getContext(), 39) * 2);
            // The poster grid is the screen width minus 20 dp plus 30 px, mixing dp and raw
            // pixels.
            this.posterRecycler.getLayoutParams().width = DisplayUtil.getScreenWidth(view.getContext()) - DisplayUtil.dp2px(view.getContext(), 20) + 30;

        }

        private final ConvenientBanner banner;
        private final RecyclerView navRecycler;
        private final LinearLayout indicatorLayout;
        /**
         * One dot per brand page; the bind rebuilds these dots, and the page listener toggles
         * them.
         */
        private List<ImageView> indicators;
        /**
         * This is shared by reference with brandAdapter, so the bind must change its contents
         * rather than assign a new list.
         */
        private List<HomeV3BrandItem> brands;
        /**
         * Index of the page whose dot is visible; the bind and the page listener both set it.
         */
        private int currentPage = 0;
        private final NestScrollRecyclerView brandPager;
        private PagingScrollHelper pageHelper;
        private BrandAdapter brandAdapter;
        private final RecyclerView posterRecycler;
    }

    private void onPageSelected(int position) {

    }

    /**
     * Renders brand tiles from the list reference given to its constructor. It always reads the
     * holder's current brands after a bind has refilled them.
     */
    class BrandAdapter extends RecyclerView.Adapter {
        public List<HomeV3BrandItem> brands;

        public BrandAdapter(List<HomeV3BrandItem> brands) {
            this.brands = brands;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BrandViewHolder) holder, position);
        }

        public BrandViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_icon, parent, false);
            return new BrandViewHolder(itemView);
        }

        /**
         * A hotel_id of 0 marks a link item whose value is split as "typeId:a|b|...". For example,
         * "5:a|b" gives typeArray ["5","a|b"] and titleArray ["a","b"], so the description is "b".
         * In this case value must be non-null, or split throws.
         */
        public void bindItem(final BrandViewHolder holder, final int position) {
            holder.titleView.setText(brands.get(position).name);
            final HomeV3BrandItem item = brands.get(position);
            if (item.hotel_id == 0) {
                String type = item.value;
                String[] typeArray = type.split(":");
                String typeId = typeArray[0];
                List<String> titleArray = new ArrayList<>();
                if (typeArray.length >= 2) {
                    titleArray = Arrays.asList(typeArray[1].split("\\|"));
                }
                if (titleArray.size() >= 2) {
                    holder.itemView.setContentDescription(titleArray.get(1));
                }
            } else {
                holder.itemView.setContentDescription("hotel_id:" + item.hotel_id);
            }
            ImageLoadUtil.loadImage(holder.itemView.getContext(), brands.get(position).logo, holder.iconView);
            // A hotel_id of 0 routes through BannerManager with type and value; any other id opens
            // the hotel detail screen with the id as a string. Both paths report
            // "main_brand_click" built from type and value.
            holder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (item.hotel_id == 0) {
                        BannerManager.handleItemClick(new BannerItem(item.type, item.value), holder.itemView.getContext());
                    } else {
                        HotelDetailActivityV4.start(view.getContext(), item.hotel_id + "");
                    }
                    AnalyticsReporter.reportEvent(holder.itemView.getContext(), "main_brand_click", new DataEventParams().setBannerParams(new BannerItem(item.type, item.value)));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The item count comes from ListUtils.getSize, so the pager shows exactly as many
            // tiles as the shared list holds.
            return ListUtils.getSize(brands);
        }

        /**
         * Each icon's width is screen*180/1125, e.g. 172 px on a 1080 px screen, and its height is
         * scaled from a 153×60 source at that width. The cast requires iv_icon's parent to be a
         * FrameLayout.
         */
        class BrandViewHolder extends RecyclerView.ViewHolder {
            FrameLayout iconFrame;
            ImageView iconView;
            TextView titleView;

            public BrandViewHolder(View itemView) {
                super(itemView);
                iconFrame = itemView.findViewById(R.id.frIcon);
                titleView = itemView.findViewById(R.id.tv_title);
                iconView = itemView.findViewById(R.id.iv_icon);
                int width = DisplayUtil.getScreenWidth(itemView.getContext()) * 180 / 1125;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = ScaleUtil.getScaledHeight(153, 60, layoutParams.width);
            }
        }
    }
}
