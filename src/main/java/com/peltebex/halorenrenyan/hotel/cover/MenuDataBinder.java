/*
 * Binds a titled menu section with a nested list of menu items. A section with more than
 * previewCount menus shows only that many plus a "more" button until it is expanded. The expanded
 * flag and preview count are fields of the binder, not the holder, so every holder this binder
 * creates shares them.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLLinearLayoutManager;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hotel.bean.HotelMenuData;
import com.peltebex.halorenrenyan.hotel.bean.HotelMenuItem;

import library.util.common.ListUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MenuDataBinder extends ItemViewBinder<HotelMenuData, MenuDataBinder.MenuDataViewHolder> {

    /**
     * The constructor builds the nested adapter and list once per holder. The string it receives
     * is passed on as the hotelId of the MenuItemBinder.
     */
    static class MenuDataViewHolder extends RecyclerView.ViewHolder {
        private HLTextView titleView;
        private RecyclerView menuList;
        private LinearLayout moreButton;
        private MultiTypeAdapter adapter;
        private Items items;

        MenuDataViewHolder(View root, String hotelId) {
            super(root);

            titleView = (HLTextView) root.findViewById(R.id.tv_title);
            menuList = (RecyclerView) root.findViewById(R.id.recycler_menus);
            moreButton = (LinearLayout) root.findViewById(R.id.ll_more_down);
            adapter = new MultiTypeAdapter();
            adapter.register(HotelMenuItem.class, new MenuItemBinder(hotelId));
            items = new Items();
            adapter.setItems(items);
            menuList.setLayoutManager(new HLLinearLayoutManager(root.getContext()));
            menuList.setAdapter(adapter);
        }
    }

    /**
     * Set to true by a tap on any holder's more button and never reset here. After that, every
     * later bind by this binder shows full lists.
     */
    private boolean expanded = false;
    private int previewCount = 3;
    private String menuType;

    /**
     * menuType is stored and given to each new holder, which hands it to MenuItemBinder as its
     * hotelId.
     */
    public MenuDataBinder(String menuType) {
        this.menuType = menuType;
    }

    @NonNull
    @Override
    protected MenuDataViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_menu_data, parent, false);
        return new MenuDataViewHolder(root, menuType);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MenuDataViewHolder holder, @NonNull final HotelMenuData data) {
        holder.titleView.setText(data.title);

        holder.items.clear();
        // Show only the first menus until the user expands the list
        if (ListUtils.getSize(data.list) > previewCount && !expanded) {
            holder.items.addAll(data.list.subList(0, previewCount));
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // The tap switches to the full list, then hides the button and removes its
                    // listener so it cannot fire again.
                    expanded = true;
                    holder.items.clear();
                    holder.items.addAll(data.list);
                    holder.adapter.notifyDataSetChanged();

                    holder.moreButton.setVisibility(View.GONE);
                    holder.moreButton.setOnClickListener(null);
                }
            });
        } else {
            holder.items.addAll(data.list);
            // The listener is cleared here as well, so a recycled holder does not keep a tap
            // handler tied to an earlier section's data.
            holder.moreButton.setVisibility(View.GONE);
            holder.moreButton.setOnClickListener(null);
        }

        // One refresh after the list is rebuilt, in both the collapsed and the full case.
        holder.adapter.notifyDataSetChanged();
    }
}
