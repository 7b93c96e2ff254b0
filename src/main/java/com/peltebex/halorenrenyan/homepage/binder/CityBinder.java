/*
 * Multitype binder that shows one city name per row from a CityBean.CityItemBean and forwards taps
 * on that text to a CityClickListener. The listener field is shared by all rows and read at tap
 * time, so it may be set before or after rows are bound.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.bean.CityBean;

import me.drakeet.multitype.ItemViewBinder;

public class CityBinder extends ItemViewBinder<CityBean.CityItemBean, RecyclerView.ViewHolder> {
    public CityClickListener listener;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull CityBean.CityItemBean item) {
        bindCity((CityViewHolder) holder, item);

    }

    /**
     * Replaces any earlier listener; passing null turns taps into no-ops.
     */
    public void setListener(CityClickListener listener) {
        this.listener = listener;
    }

    protected void bindCity(@NonNull CityViewHolder holder, @NonNull final CityBean.CityItemBean item) {
        holder.city.setText(item.city);
        // Only the city TextView is clickable, not the whole row; its listener is replaced on each
        // bind, so a recycled row reports the item it currently shows.
        holder.city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onCityClick(item);
                }
            }
        });

    }


    @NonNull
    protected CityViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View v = inflater.inflate(R.layout.item_city, parent, false);
        return new CityViewHolder(v);
    }


    static class CityViewHolder extends RecyclerView.ViewHolder {
        private final TextView city;

        public CityViewHolder(View view) {
            super(view);

            city = (TextView) view.findViewById(R.id.tv_city);
        }
    }

    public interface CityClickListener {
        void onCityClick(CityBean.CityItemBean cityItemBean);
    }

}
