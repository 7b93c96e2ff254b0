/*
 * MultiType binder for the hall menu items. Each item shows a name and table count, both coloured
 * by is_selected, and clicks go to one shared listener. Nothing here changes is_selected, so the
 * highlight moves only when the list is rebound with new values.
 */
package com.peltebex.halorenrenyan.hall.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.bean.HallTypeItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 同一酒店的场地横向菜单：选中的场地标红，点击交给 OnTypeSelectListener
 */
public class HallTypeViewBinder extends ItemViewBinder<HallTypeItem, HallTypeViewBinder.TypeHolder> {
    /**
     * One listener serves all rows and is read at click time, so setting it after binding still
     * takes effect.
     */
    private OnTypeSelectListener listener;

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected TypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TypeHolder(inflater.inflate(R.layout.item_hall_type, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TypeHolder holder, @NonNull final HallTypeItem item) {
        holder.name.setText(item.name);
        // For table_num 12 this shows "12桌".
        holder.table.setText(item.table_num + "桌");
        // Both colours are set on every bind because holders are recycled.
        int color = ContextCompat.getColor(holder.itemView.getContext(), item.is_selected ? R.color.ff2741 : R.color.a323038);
        holder.name.setTextColor(color);
        holder.table.setTextColor(color);
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // With no listener set, clicks are ignored.
                if (listener != null) {
                    listener.onTypeSelected(item);
                }
            }
        });
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView table;

        TypeHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            table = (TextView) itemView.findViewById(R.id.tv_table);
        }
    }

    public interface OnTypeSelectListener {
        void onTypeSelected(HallTypeItem item);
    }
}
