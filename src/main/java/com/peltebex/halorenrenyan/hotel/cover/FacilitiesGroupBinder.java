/*
 * Renders a FacilitiesBean as a five-column grid of facility cells, each bound by
 * FacilityItemBinder. The inner adapter, its Items list and the grid manager live on the outer
 * holder and are built on that holder's first bind. Later binds of a recycled holder only replace
 * the list contents and refresh.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hotel.bean.FacilitiesBean;
import com.peltebex.halorenrenyan.hotel.bean.FacilitiesItem;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class FacilitiesGroupBinder extends ItemViewBinder<FacilitiesBean, FacilitiesGroupBinder.FacilitiesGroupHolder> {
    @NonNull
    @Override
    protected FacilitiesGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_facilities_list, parent, false);
        return new FacilitiesGroupHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FacilitiesGroupHolder holder, @NonNull FacilitiesBean item) {
        // A null adapter marks a holder that has never been bound, so the nested RecyclerView is
        // wired once per holder instead of on every bind.
        if (holder.adapter == null) {
            holder.adapter = new MultiTypeAdapter();
            holder.adapter.register(FacilitiesItem.class, new FacilityItemBinder());
            holder.items = new Items();
            holder.adapter.setItems(holder.items);
            // With five spans the fifth entry ends the first row; FacilityItemBinder replaces
            // position 4 with the extra entry when it is also the last item.
            GridLayoutManager manager = new GridLayoutManager(holder.itemView.getContext(), 5);
            holder.recyclerView.setLayoutManager(manager);
            holder.recyclerView.setAdapter(holder.adapter);
        }
        // Clearing first means a recycled holder shows only this bean's list; 7 old cells followed
        // by 3 new items leave 3 cells, not 10.
        holder.items.clear();
        holder.items.addAll(item.list);
        holder.adapter.notifyDataSetChanged();
    }

    static class FacilitiesGroupHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private MultiTypeAdapter adapter;
        private Items items;
        FacilitiesGroupHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_facilities);
        }
    }
}
