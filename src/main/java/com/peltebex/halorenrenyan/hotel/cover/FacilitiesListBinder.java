/*
 * Renders a FacilitiesData as a title above a four-column vertical grid of facility cells bound by
 * DetailFacilityItemBinder. Each outer holder owns its inner MultiTypeAdapter and Items list,
 * created on its first bind. Every bind sets the title, swaps the list contents and calls
 * notifyDataSetChanged so the grid redraws.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hotel.bean.FacilitiesData;
import com.peltebex.halorenrenyan.hotel.bean.FacilitiesItem;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class FacilitiesListBinder extends ItemViewBinder<FacilitiesData, FacilitiesListBinder.FacilitiesListHolder> {
    @NonNull
    @Override
    protected FacilitiesListHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_detail_facilities_list, parent, false);
        return new FacilitiesListHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FacilitiesListHolder holder, @NonNull FacilitiesData item) {
        // The adapter, Items and layout manager are created together, so once adapter is non-null
        // items is set too, and the rest of the method relies on both.
        if (holder.adapter == null) {
            holder.adapter = new MultiTypeAdapter();
            holder.adapter.register(FacilitiesItem.class, new DetailFacilityItemBinder());
            holder.items = new Items();
            holder.adapter.setItems(holder.items);
            // Four spans laid out vertically: 10 facilities fill rows of 4, 4 and 2.
            GridLayoutManager manager = new GridLayoutManager(holder.itemView.getContext(), 4, GridLayoutManager.VERTICAL, false);
            holder.recyclerView.setLayoutManager(manager);
            holder.recyclerView.setAdapter(holder.adapter);
        }
        holder.title.setText(item.title);
        // The contents are replaced in place because the adapter holds this same Items instance,
        // set through setItems.
        holder.items.clear();
        holder.items.addAll(item.list);
        holder.adapter.notifyDataSetChanged();
    }

    static class FacilitiesListHolder extends RecyclerView.ViewHolder {
        private HLTextView title;
        private RecyclerView recyclerView;
        private MultiTypeAdapter adapter;
        private Items items;
        FacilitiesListHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_facilities);
            title = (HLTextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
