/*
 * Renders a HotelHallBean as a horizontal carousel of hall cards bound by HallBinder. On the
 * holder's first bind it builds the inner adapter and list, sets a horizontal LinearLayoutManager
 * and attaches a CardScaleHelper that pages the cards with side padding. The hall list is copied
 * into the adapter in that same step. The carousel is a NestScrollRecyclerView nested inside the
 * outer list.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.NestScrollRecyclerView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.bean.HallListItem;
import com.peltebex.halorenrenyan.hotel.bean.HotelHallBean;

import library.view.speedrecyclerview.helper.CardScaleHelper;
import library.view.speedrecyclerview.card.CardAdapterHelper;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class HallPanelBinder extends ItemViewBinder<HotelHallBean, HallPanelBinder.HallPanelHolder> {
    @NonNull
    @Override
    protected HallPanelHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_hall_panel, parent, false);
        return new HallPanelHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull HallPanelHolder holder, @NonNull HotelHallBean item) {
        // The hall list is set up and filled only on the first bind
        if (holder.adapter == null) {
            holder.adapter = new MultiTypeAdapter();
            // HallBinder gets a CardAdapterHelper built from 0 and the dp_15 dimension.
            // getDimension returns pixels as a float and the cast truncates, so 15dp at density 2
            // gives 30. The decoration below receives the same value as its page padding.
            holder.adapter.register(HallListItem.class, new HallBinder(new CardAdapterHelper(0, (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_15))));
            holder.items = new Items();
            holder.adapter.setItems(holder.items);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            holder.recyclerView.setAdapter(holder.adapter);
            CardScaleHelper decoration = new CardScaleHelper();
            decoration.setPagePadding((int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_15));
            decoration.setItemOffset(0);
            // A scale of 1.0 keeps every card at full size, an offset of 0 adds no extra shift,
            // and position 0 starts the carousel at the first hall.
            decoration.setScale(1.0F);
            decoration.setCurrentItemPos(0);
            decoration.attachToRecyclerView(holder.recyclerView);
            holder.items.clear();
            holder.items.addAll(item.hall);
            holder.adapter.notifyDataSetChanged();
        }
    }

    static class HallPanelHolder extends RecyclerView.ViewHolder {
        private NestScrollRecyclerView recyclerView;
        private MultiTypeAdapter adapter;
        private Items items;

        HallPanelHolder(View itemView) {
            super(itemView);
            recyclerView = (NestScrollRecyclerView) itemView.findViewById(R.id.rv_main);
        }
    }
}
