/*
 * Renders a filter group: a title plus a nested three-column grid of CustomFiterItem chips drawn
 * by CustomFilterBinder. Each outer holder builds its inner adapter and Items list on its first
 * bind and keeps them. Later binds, including binds of a recycled holder to another group, only
 * swap that list's contents and refresh. A tap on a chip toggles it and unchecks the other chips
 * in the same group, so after any tap at most one chip there is checked.
 */
package com.peltebex.halorenrenyan.homepage.filter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFiterItem;

import library.util.ItemClickListener;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class CustomFilterTypeBinder extends ItemViewBinder<CustomFiterItem, CustomFilterTypeBinder.CustomFilterTypeViewHolder> {
    private ItemClickListener<CustomFiterItem> listener;

    @NonNull
    @Override
    protected CustomFilterTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);

    }

    @NonNull
    protected CustomFilterTypeViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_custom_filter_type, parent, false);
        return new CustomFilterTypeViewHolder(root);
    }

    public CustomFilterTypeBinder setListener(ItemClickListener<CustomFiterItem> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull CustomFilterTypeViewHolder holder, @NonNull CustomFiterItem item) {
        bindItem(holder, item);
    }

    protected void bindItem(@NonNull final CustomFilterTypeViewHolder holder, @NonNull final CustomFiterItem data) {
        holder.title.setText(data.title);
        // A null adapter marks a holder that has never been bound; setup runs once per holder so
        // later binds neither rebuild the grid nor register the binder again.
        if (holder.adapter == null) {
            holder.list.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 3));
            holder.adapter = new MultiTypeAdapter();
            holder.items = new Items();
            holder.adapter.register(CustomFiterItem.class, new CustomFilterBinder().setListener(new ItemClickListener<CustomFiterItem>() {
                @Override
                public void onItemClick(CustomFiterItem item) {
                    // 点击项切换选中状态，其余项取消选中
                    for (Object o : holder.items) {
                        CustomFiterItem bean = (CustomFiterItem) o;
                        bean.is_checked = bean == item ? !bean.is_checked : false;
                        holder.adapter.notifyDataSetChanged();
                    }
                }
            }));
            holder.adapter.setItems(holder.items);
            holder.list.setAdapter(holder.adapter);
        }
        // Clearing first drops the chips of whatever group this holder showed before; data.list
        // must not be null, since addAll on a null collection throws.
        holder.items.clear();
        holder.items.addAll(data.list);
        holder.adapter.notifyDataSetChanged();

    }

    static class CustomFilterTypeViewHolder extends RecyclerView.ViewHolder {
        private HLTextView title;
        private RecyclerView list;
        private MultiTypeAdapter adapter;
        private Items items;

        CustomFilterTypeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            list = itemView.findViewById(R.id.rv_main);
        }
    }
}
