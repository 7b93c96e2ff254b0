/*
 * Draws one tab group as a row of entry titles with a MagicIndicator and a CommonNavigator, and
 * reports title taps to an OnTabSelectListener. Each bind builds a fresh navigator from the
 * TabBean and restores the highlight from its is_selected flags. A title tap rewrites the flags of
 * its own group, then passes the entry's start_index, the group and the entry's position to the
 * listener. TopCoverBinder uses that call to move its pager and refresh every row.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hotel.bean.TabBean;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * TopTabBinder
 *
 * @description 封面顶部Tab卡片绑定
 */
public class TopTabBinder extends ItemViewBinder<TabBean, TopTabBinder.TabViewHolder> {

    /**
     * Overwritten on every bind, so with several rows it refers to the holder bound most recently.
     */
    private TabViewHolder holder;

    public TabViewHolder getHolder() {
        return holder;
    }

    @NonNull
    @Override
    protected TabViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_top_tab, parent, false);
        return new TabViewHolder(root);
    }

    /**
     * Must be set before any title is tapped, since the click handler calls it without a null
     * check.
     */
    OnTabSelectListener tabSelectListener;

    public TopTabBinder setTabSelectListener(OnTabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull TabViewHolder holder, @NonNull TabBean item) {
        bindTab(holder, item);
    }

    /**
     * Bind tab
     *
     * @param holder the holder
     * @param item   the item
     */
    protected void bindTab(@NonNull TabViewHolder holder, @NonNull TabBean item) {
        this.holder = holder;
        if (item != null) {
            holder.bind(item);
        }
    }

    class TabViewHolder extends RecyclerView.ViewHolder {

        private CommonNavigator navigator;
        private MagicIndicator indicator;

        TabViewHolder(View itemView) {
            super(itemView);
            // The indicator view is looked up once per holder, while the navigator is rebuilt on
            // every bind.
            indicator = itemView.findViewById(R.id.magic_indicator);
        }

        public void bind(TabBean item) {
            // A new navigator and adapter per bind make the titles match the current TabBean,
            // since a recycled holder may have shown another group before.
            navigator = new CommonNavigator(itemView.getContext());
            navigator.setSkimOver(true);
            navigator.setAdapter(new TabTitleAdapter(item));
            indicator.setNavigator(navigator);

            // An unselected group passes -1, an index no title has, so none of its titles is
            // marked current.
            if (!item.is_selected) {
                navigator.onPageSelected(-1);
            } else {
                // Each flagged entry is passed in list order, so if several flags were set the
                // last one is passed last.
                for (int i = 0; i < item.list.size(); i++) {
                    if (item.list.get(i).is_selected) {
                        navigator.onPageSelected(i);
                    }
                }
            }
        }

        class TabTitleAdapter extends CommonNavigatorAdapter {

            private final TabBean data;

            TabTitleAdapter(TabBean data) {
                this.data = data;
            }

            @Override
            public int getCount() {
                // A null group yields zero titles.
                return data == null ? 0 : data.list.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn; selection is shown only by the title styling in
                // TabTitleChangeListener.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setContentView(R.layout.item_cover_tag);
                final TextView tabTitle = titleView.findViewById(R.id.tv_hall_tag);
                tabTitle.setText(data.list.get(i).tab_tab_title);

                if (data != null) {
                    float width;
                    // "hall" titles get the dp_45 width; "hotel" and every other type get dp_40.
                    switch (data.type) {
                        case "hotel":
                            width = context.getResources().getDimension(R.dimen.dp_40);
                            break;
                        case "hall":
                            width = context.getResources().getDimension(R.dimen.dp_45);
                            break;
                        default:
                            width = context.getResources().getDimension(R.dimen.dp_40);

                    }
                    tabTitle.setWidth((int) width);
                }

                // Each title gets its own listener holding its TextView, so selection changes
                // restyle only that title.
                titleView.setOnPagerTitleChangeListener(new TabTitleChangeListener(tabTitle, context));

                // The listener keeps index i so a tap maps back to the matching entry in
                // data.list.
                titleView.setOnClickListener(new TabItemClickListener(i));
                return titleView;
            }

            class TabTitleChangeListener implements CommonPagerTitleView.OnPagerTitleChangeListener {

                final TextView tabTitle;
                final Context context;

                TabTitleChangeListener(TextView tabTitle, Context context) {
                    this.tabTitle = tabTitle;
                    this.context = context;
                }

                // Highlighted style
                @Override
                public void onSelected(int index, int totalCount) {
                    tabTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
                    tabTitle.setBackgroundResource(R.drawable.btn_ff2741_e4082c_bg_c10dp);
                }

                // Default style
                @Override
                public void onDeselected(int index, int totalCount) {
                    tabTitle.setTextColor(ContextCompat.getColor(context, R.color.a323038));
                    // Clearing the background removes the highlight drawable set in onSelected.
                    tabTitle.setBackground(null);
                }

                @Override
                public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {

                }

                @Override
                public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {

                }
            }

            class TabItemClickListener extends SafeClickListener {

                final int position;

                TabItemClickListener(int position) {
                    this.position = position;
                }

                @Override
                public void onSafeClick(View v) {
                    // Only this group's entry flags are reset here; other groups are cleared by
                    // the listener's own handling.
                    for (int i = 0; i < data.list.size(); i++) {
                        data.list.get(i).is_selected = false; // 全部都要重新置位false,否则会有多个选中
                    }
                    data.list.get(position).is_selected = true;
                    // start_index is the first pager page of the tapped entry; the visible
                    // highlight appears once the listener refreshes the adapter and this row
                    // rebinds.
                    tabSelectListener.onTabSelected(data.list.get(position).start_index, data, position);
                }
            }
        }

    }

    /**
     * tabTitle点击选中Tab
     */
    public interface OnTabSelectListener {
        /**
         * position is the pager page to show, data the tapped group, and tabPosition the entry's
         * index in data.list.
         */
        void onTabSelected(int position, TabBean data, int tabPosition);
    }
}
