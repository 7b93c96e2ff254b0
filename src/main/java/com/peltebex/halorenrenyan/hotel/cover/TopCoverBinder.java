/*
 * Renders a hotel cover header as one list row: a ViewPager of cover pages above a horizontal row
 * of tab groups, each group drawn by TopTabBinder. bindData flattens the nested cover data (group,
 * entry, category, cover) into one page list and tags every CoverItem with its group and entry
 * indices. It also gives each entry a start_index, the page where its covers begin. Swiping to a
 * page marks that page's group and entry as selected and rebuilds the tab rows, while tapping an
 * entry title jumps the pager to the entry's start_index. The tabs list and the items list shown
 * by the tab adapter hold the same TabBean objects, so flags set through one are what the other
 * renders.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hotel.PhotoViewTabActivity;
import com.peltebex.halorenrenyan.hotel.adapter.CoverPagerAdapter;
import com.peltebex.halorenrenyan.hotel.bean.CoverItem;
import com.peltebex.halorenrenyan.hotel.bean.CoverTopBean;
import com.peltebex.halorenrenyan.hotel.bean.TabBean;
import com.peltebex.halorenrenyan.hotel.bean.TabItem;
import com.peltebex.halorenrenyan.hotel.bean.TopCoverBean;

import java.util.ArrayList;
import java.util.List;

import library.util.common.ListUtils;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * TopCoverBinder
 *
 */
public class TopCoverBinder extends ItemViewBinder<TopCoverBean, TopCoverBinder.TopCoverViewHolder> {

    @NonNull
    @Override
    protected TopCoverViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.item_hotel_top_cover, parent, false);
        return new TopCoverViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TopCoverViewHolder holder, @NonNull TopCoverBean item) {
        bindTopCover(holder, item);
    }

    /**
     * Bind top cover
     *
     * @param holder the holder
     * @param item   the item
     */
    protected void bindTopCover(@NonNull TopCoverViewHolder holder, @NonNull TopCoverBean item) {
        if (item != null) {
            holder.bindData(holder, item);
        }
    }

    /**
     * Holds the state shared by the page-change and tab-select callbacks (tabs, coverItems,
     * selectedTab, selectedItem); the lists are created once with the holder and refilled by
     * bindData.
     */
    static class TopCoverViewHolder extends RecyclerView.ViewHolder {

        private ViewPager viewPager;
        private CoverPagerAdapter coverAdapter;
        private MultiTypeAdapter adapter;
        private TopTabBinder tabBinder;
        /**
         * The list handed to the tab adapter; after every selection change it is refilled from
         * tabs and the adapter is notified.
         */
        private Items items = new Items();
        /**
         * Index in this list equals the pager page index, because this list is passed in order to
         * CoverPagerAdapter; onPageSelected looks pages up here.
         */
        private List<CoverItem> coverItems = new ArrayList<>();
        private List<TabBean> tabs = new ArrayList<>();
        private TabBean selectedTab;
        private TabItem selectedItem;// 选中的tab里面的哪一项

        TopCoverViewHolder(View itemView) {
            super(itemView);

            viewPager = (ViewPager) itemView.findViewById(R.id.view_pager_hotel);
            RecyclerView tabRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_tab);
            //布局管理器，默认竖向
            LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext());
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            tabRecycler.setLayoutManager(llm);
            tabRecycler.setItemAnimator(new DefaultItemAnimator());
            tabRecycler.setHasFixedSize(true);

            adapter = new MultiTypeAdapter();
            tabBinder = new TopTabBinder();
            // The listener is attached to the binder before registration so that taps on any tab
            // row are reported back to this holder.
            adapter.register(TabBean.class, tabBinder.setTabSelectListener(new TopTabBinder.OnTabSelectListener() {
                @Override
                public void onTabSelected(int startIndex, TabBean tabBean, int tabPosition) {
                    // The pager is moved first, which may fire onPageSelected and reset all flags
                    // from the new page; the loop then clears is_selected on every other group
                    // (matched by identity, ==) and records the tapped entry through tabPosition.
                    viewPager.setCurrentItem(startIndex);
                    for (int i = 0; i < tabs.size(); i++) {
                        if (tabBean == tabs.get(i)) {
                            tabs.set(i, tabBean);
                            selectedTab = tabBean;
                            selectedItem = tabBean.list.get(tabPosition);
                        } else {
                            tabs.get(i).is_selected = false;
                        }
                    }
                    // Refilling items from tabs and notifying makes every tab row rebind, and
                    // TopTabBinder restores its highlight from the flags.
                    items.clear();
                    items.addAll(tabs);
                    adapter.notifyDataSetChanged();
                }
            }));
            adapter.setItems(items);
            tabRecycler.setAdapter(adapter);
        }

        public void bindData(TopCoverViewHolder holder, TopCoverBean topCoverBean) {
            coverItems.clear();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < tabs.size(); i++) {
                        tabs.get(i).is_selected = false;// 全部都要重新置位false,否则会有多个选中
                        for (int i1 = 0; i1 < tabs.get(i).list.size(); i1++) {
                            tabs.get(i).list.get(i1).is_selected = false;
                        }
                    }
                    // position indexes coverItems directly, and the item's tab_index and
                    // tab_tab_index from the flattening loop locate its group and entry; e.g. if
                    // entry 0 of group 0 holds 5 covers, page 5 is the first cover of entry 1.
                    CoverItem currentItem = coverItems.get(position);
                    tabs.get(currentItem.tab_index).is_selected = true;
                    tabs.get(currentItem.tab_index).list.get(currentItem.tab_tab_index).is_selected = true;

                    selectedTab = tabs.get(currentItem.tab_index);
                    selectedItem = tabs.get(currentItem.tab_index).list.get(currentItem.tab_tab_index);

                    items.clear();
                    items.addAll(tabs);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            items.clear();
            tabs.clear();
            // Running page counter across all groups and entries, unlike third_size, which
            // restarts for each entry.
            int start_index = 0;

            // Example: group 0 has entries A and B; A has categories of 2 and 3 covers, B one
            // category of 4. A gets start_index 0 and cover_index 0..4 on pages 0..4; B gets
            // start_index 5 and cover_index 0..3 on pages 5..8.
            for (int i = 0; i < topCoverBean.cover.size(); i++) {
                TabBean tabBean = new TabBean();
                List<TabItem> tabItems = new ArrayList<>();
                for (int j = 0; j < topCoverBean.cover.get(i).list.size(); j++) {

                    CoverTopBean.ListBean listBean = topCoverBean.cover.get(i).list.get(j);
                    TabItem tabItem = new TabItem();
                    tabItem.tab_tab_title = listBean.title;
                    // Read before this entry's covers are counted, so it is the page of the
                    // entry's first cover.
                    tabItem.start_index = start_index;
                    tabItems.add(tabItem);

                    int third_size = 0;
                    for (int k = 0; k < listBean.cover.size(); k++) {
                        for (int l = 0; l < listBean.cover.get(k).cover.size(); l++) {
                            CoverItem pagerItem = listBean.cover.get(k).cover.get(l);
                            pagerItem.tab_index = i;
                            pagerItem.tab_tab_index = j;
                            pagerItem.cate_index = k;
                            // Position within the entry across all its categories, since
                            // third_size grows by each finished category's size.
                            pagerItem.cover_index = third_size + l;
                            // pano_url and type come from the category, so all covers in one
                            // category share them; the click handler later branches on type.
                            pagerItem.pano_url = listBean.cover.get(k).pano_url;
                            pagerItem.type = listBean.cover.get(k).type;
                            coverItems.add(pagerItem);
                        }
                        third_size += listBean.cover.get(k).cover.size();
                        start_index += listBean.cover.get(k).cover.size();
                    }

                }
                tabBean.type = topCoverBean.type;
                tabBean.cover = topCoverBean.cover.get(i).list;
                tabBean.list = tabItems;
                tabBean.tab_index = i;
                // Only the first group starts highlighted; no entry flag is set here.
                if (i == 0) {
                    tabBean.is_selected = true;
                }

                // selectedTab and selectedItem are set for a group whose first entry's first
                // category is of type "pic"; the loop keeps going, so the last such group wins,
                // and if none matches they keep their previous values.
                if (!ListUtils.isEmpty(tabBean.cover)) {
                    CoverTopBean.ListBean listBean = tabBean.cover.get(0);
                    if (!ListUtils.isEmpty(listBean.cover)) {
                        if (listBean.cover.get(0).type.equals("pic")) {
                            selectedTab = tabBean;
                            if (!ListUtils.isEmpty(tabBean.list)) {
                                selectedItem = tabBean.list.get(0);
                            }
                        }
                    }
                }

                tabs.add(tabBean);
                items.add(tabBean);
                adapter.notifyDataSetChanged();
            }

            // With no covers at all, no new pager adapter is created or set.
            if (!ListUtils.isEmpty(coverItems)) {
                coverAdapter = new CoverPagerAdapter(itemView.getContext(), coverItems, ImageView.ScaleType.CENTER_CROP, new CoverPagerAdapter.OnCoverClickListener() {
                    @Override
                    public void onCoverClick(View view, CoverItem item) {

                        String type = item.type;
                        // Covers whose type is empty or anything other than "pic" do nothing on
                        // click.
                        if (!TextUtils.isEmpty(type)) {
                            if (type.equals("pic")) { // 图片浏览页面
                                // The entry is looked up in the item's own group by its
                                // tab_tab_index, and that entry's category list is passed on.
                                PhotoViewTabActivity.start(view.getContext(), item, tabs.get(item.tab_index).cover.get(item.tab_tab_index).cover);
                            }
                        }
                    }
                });

                viewPager.setAdapter(coverAdapter);
                // A new adapter starts on page 0, the first cover of the first group, which is the
                // group already marked selected.
                viewPager.setCurrentItem(0);
            }

        }
    }
}
