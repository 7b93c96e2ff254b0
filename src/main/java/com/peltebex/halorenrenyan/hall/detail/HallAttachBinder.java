/*
 * Shows a HallAttachData panel as a nested vertical list of ImageItem entries drawn by
 * IntroImageBinder. The holder owns the nested adapter and its Items list. Both are created on the
 * holder's first bind and reused afterwards. Each bind copies item.list into the Items list and
 * refreshes.
 */
package com.peltebex.halorenrenyan.hall.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.bean.HallAttachData;
import com.peltebex.halorenrenyan.hotel.cover.IntroImageBinder;

import library.bean.ImageItem;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class HallAttachBinder extends ItemViewBinder<HallAttachData, HallAttachBinder.HallAttachHolder> {


    @NonNull
    @Override
    protected HallAttachHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hall_attach_panel, parent, false);
        return new HallAttachHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final HallAttachHolder holder, @NonNull HallAttachData item) {
        // A null adapter marks a holder that has not been bound yet. Building the adapter,
        // registration and layout manager only then keeps a recycled panel from creating them
        // again.
        if (holder.adapter == null) {
            holder.adapter = new MultiTypeAdapter();
            holder.adapter.register(ImageItem.class, new IntroImageBinder());
            holder.items = new Items();
            holder.adapter.setItems(holder.items);
            LinearLayoutManager llm = new LinearLayoutManager(holder.itemView.getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            holder.recyclerView.setLayoutManager(llm);
            holder.recyclerView.setAdapter(holder.adapter);
        }

        // Clearing first stops a recycled panel from appending to the previous panel's images.
        // notifyDataSetChanged is needed because the list the adapter holds is changed in place.
        holder.items.clear();
        holder.items.addAll(item.list);
        holder.adapter.notifyDataSetChanged();
    }


    /**
     * adapter and items stay null until the first onBindViewHolder. Only recyclerView is set in
     * the constructor.
     */
    static class HallAttachHolder extends RecyclerView.ViewHolder {
        private MultiTypeAdapter adapter;
        private Items items;
        private RecyclerView recyclerView;

        public HallAttachHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_hall_attach);
        }
    }
}
