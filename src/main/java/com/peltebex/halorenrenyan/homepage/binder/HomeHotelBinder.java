/*
 * Renders one hotel section: a header with a name and description above a horizontal, nested
 * RecyclerView of hotel cards. Each holder gets its own MultiTypeAdapter on its first bind, with a
 * HomeHotelChildBinder registered for the cards. Later binds only swap that adapter's item list.
 * The CountDownManager given to the constructor is passed to every child binder created here, so
 * the cards can run countdowns. Tapping the header hands the section's type and value to
 * BannerManager and reports an analytics event.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3HotelChildItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3HotelItem;
import com.peltebex.halorenrenyan.manager.BannerManager;

import library.bean.BannerItem;
import library.manager.CountDownManager;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

public class HomeHotelBinder extends ItemViewBinder<HomeV3HotelItem, RecyclerView.ViewHolder> {

    /**
     * The countdown source, passed unchanged to each HomeHotelChildBinder built in bindHotel.
     */
    private CountDownManager manager;

    public HomeHotelBinder(CountDownManager manager) {
        this.manager = manager;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HomeV3HotelItem item) {
        bindHotel((HomeHotelHolder) holder, item);
    }

    @NonNull
    protected HomeHotelHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_real_hotelv2, parent, false);
        HomeHotelHolder holder = new HomeHotelHolder(root);
        return holder;
    }

    protected void bindHotel(@NonNull final HomeHotelHolder holder, @NonNull final HomeV3HotelItem item) {
        // The outer row's description changes with its position, while the inner list always gets
        // the same fixed description.
        holder.itemView.setContentDescription("tag:" + getPosition(holder));
        holder.recyclerView.setContentDescription("hotel_recycler");
        holder.titleView.setText(item.name);
        holder.subtitleView.setText(item.desc);

        // The adapter is built once per holder, so its child holders, each with one countdown
        // task, are reused. The list is refilled on every bind, so a recycled holder never shows
        // the previous section's cards.
        if (holder.adapter == null) {
            holder.adapter = new MultiTypeAdapter();
            holder.adapter.register(HomeV3HotelChildItem.class, new HomeHotelChildBinder(manager, item.name));
            holder.childItems = new Items();
            holder.adapter.setItems(holder.childItems);
            holder.recyclerView.setAdapter(holder.adapter);
        }
        holder.childItems.clear();
        // item.list must be non-null, because Items is an ArrayList and addAll(null) throws. An
        // empty list leaves the row with no cards.
        holder.childItems.addAll(item.list);
        // The list was changed in place, so the adapter needs this full refresh to redraw its
        // cards.
        holder.adapter.notifyDataSetChanged();
        // Each bind starts the row at its first card.
        holder.recyclerView.scrollToPosition(0);
        // When isHideLine is set, GONE removes the separator together with its space.
        holder.lineView.setVisibility(item.isHideLine ? View.GONE : View.VISIBLE);
        holder.topLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The click handler and the analytics event each get their own BannerItem, both
                // built from the section's type and value.
                BannerManager.handleItemClick(new BannerItem(item.type, item.value), holder.itemView.getContext());
                AnalyticsReporter.reportEvent(holder.itemView.getContext(), "main_ad_click", new DataEventParams()
                        .setBannerParams(new BannerItem(item.type, item.value)));
            }
        });
    }

    /**
     * adapter and childItems stay null until the holder's first bindHotel and then last as long as
     * the holder.
     */
    static class HomeHotelHolder extends RecyclerView.ViewHolder {

        private MultiTypeAdapter adapter;
        private Items childItems;
        private TextView titleView;
        private TextView subtitleView;
        private RecyclerView recyclerView;
        private View lineView;
        private RelativeLayout topLayout;
        /**
         * 当前的列表ITEM位置
         */
        private int scrollPosition;
        private int scrollOffset;

        public HomeHotelHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.select_recycler);
            // The layout manager is set once per holder and is horizontal, so the section's cards
            // scroll sideways.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            lineView = itemView.findViewById(R.id.view_line);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.rl_topv2);
        }

        private void saveScrollState() {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View firstVisibleView = layoutManager.getChildAt(0);
            if (null != firstVisibleView) {
                scrollOffset = firstVisibleView.getTop();
                scrollPosition = layoutManager.getPosition(firstVisibleView);
            }
        }

        private void restoreScrollState() {
            if (null != recyclerView.getLayoutManager() && scrollPosition >= 0) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollOffset);
            }
        }
    }
}
