/*
 * Renders a titled section that holds its own vertical list of hotels. Each holder builds a nested
 * MultiTypeAdapter and Items collection the first time it is bound. Every bind then replaces that
 * collection with the section's hotels and refreshes the nested list, so recycled holders reuse
 * one adapter.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.HLLinearLayoutManager;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.binder.HotelListBinder;
import com.peltebex.halorenrenyan.hotel.bean.HotelOtherData;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class HotelOtherBinder extends ItemViewBinder<HotelOtherData, HotelOtherBinder.OtherViewHolder> {

    /**
     * adapter and items stay null until the first bind. After that they live as long as the
     * holder, so the null check in onBindViewHolder runs the setup once per holder.
     */
    static class OtherViewHolder extends RecyclerView.ViewHolder {
        private HLTextView titleView;
        private RecyclerView listView;
        private MultiTypeAdapter adapter;
        private Items items;

        OtherViewHolder(View root) {
            super(root);

            titleView = (HLTextView) root.findViewById(R.id.tv_title);
            listView = (RecyclerView) root.findViewById(R.id.recycler_hotel_other);
        }
    }

    @NonNull
    @Override
    protected OtherViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_other, parent, false);
        return new OtherViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull OtherViewHolder holder, @NonNull HotelOtherData item) {
        holder.titleView.setText(item.title);

        // The nested list is set up lazily on the first bind
        if (holder.adapter == null) {
            holder.adapter = new MultiTypeAdapter();
            // The nested adapter has a binder registered only for HotelListItem.
            holder.adapter.register(HotelListItem.class, new HotelListBinder());
            holder.items = new Items();
            // The adapter is given this same Items instance, so later clear and addAll calls on
            // holder.items change what the nested list shows.
            holder.adapter.setItems(holder.items);
            holder.listView.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            holder.listView.setAdapter(holder.adapter);
        }

        // The list is cleared first so a recycled holder drops the previous section's hotels
        // before the new ones are added.
        holder.items.clear();
        holder.items.addAll(item.list);
        holder.adapter.notifyDataSetChanged();
    }
}
