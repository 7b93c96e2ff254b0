/*
 * Multitype binder for the city chooser list. Each bind fills a card with the item's image, name
 * and address and picks the check icon from is_selected, then routes taps to an optional
 * CityChooseListener set through the chainable setListener. The binder never changes is_selected
 * itself, so the check icon only moves after the item is updated elsewhere and the row is bound
 * again.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.bean.ChooseCityItem;

import library.view.LoadingImageView;

import me.drakeet.multitype.ItemViewBinder;

public class ChooseCityBinder extends ItemViewBinder<ChooseCityItem, RecyclerView.ViewHolder> {
    /**
     * Shared by every row and read at tap time, so setting it after rows are bound still takes
     * effect.
     */
    private CityChooseListener listener;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ChooseCityItem item) {
        bindItem((ChooseCityViewHolder) holder, item);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ChooseCityBinder setListener(CityChooseListener listener) {
        this.listener = listener;
        return this;
    }

    protected void bindItem(@NonNull ChooseCityViewHolder holder, @NonNull final ChooseCityItem item) {
        holder.image.loadImage(item.city_image, LoadingImageView.Type.MIDDLE);
        // Both icon states are written on each bind, so a recycled row never keeps another item's
        // check mark.
        holder.checkIcon.setImageResource(item.is_selected ? R.drawable.home_city_select_s : R.drawable.home_city_select);
        holder.name.setText(item.name);
        holder.address.setText(item.address);
        // The captured item is the one just bound; the listener is replaced on every rebind, so
        // taps always report the row's current item.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Taps are ignored while no listener is set.
                if (listener != null) {
                    listener.onCityChosen(item);
                }
            }
        });

    }


    @NonNull
    protected ChooseCityViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View v = inflater.inflate(R.layout.item_choose_city, parent, false);
        return new ChooseCityViewHolder(v);
    }


    static class ChooseCityViewHolder extends RecyclerView.ViewHolder {
        private CardView card; //卡片背景

        private LoadingImageView image; // 城市图片
        private TextView name;  //店铺名
        private TextView address; //店铺地址
        private ImageView checkIcon;  // 是否勾中选择的图标

        ChooseCityViewHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.cv_main);
            image = (LoadingImageView) view.findViewById(R.id.iv_main);
            name = (TextView) view.findViewById(R.id.tv_shop_name);
            address = (TextView) view.findViewById(R.id.tv_address);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check);
        }
    }

    public interface CityChooseListener {

        void onCityChosen(ChooseCityItem cityItem);
    }

}
