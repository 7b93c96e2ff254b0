/*
 * Binds the CurrentCityBean header row of the city-choice list through MultiType's ItemViewBinder,
 * showing the current city name and forwarding taps to a CityTopListener. The caller sets the
 * listener with setEndDelegate, which returns this so calls can be chained. onCreateViewHolder
 * builds a TopViewHolder that wires both click handlers once, and onBindViewHolder only rewrites
 * the city text. Taps land nowhere while no listener is set.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;

import me.drakeet.multitype.ItemViewBinder;

public class ChooseCityTopDelegate extends ItemViewBinder {

    // 顶部视图的点击监听
    private CityTopListener endDelegate;

    // 顶部视图的点击回调
    public interface CityTopListener {
        /**
         * Called when the city name text is tapped.
         */
        void onCityClick();
        /**
         * Called when the location layout is tapped.
         */
        void onLocationClick();
    }

    // 设置监听
    public ChooseCityTopDelegate setEndDelegate(CityTopListener endDelegate) {
        // Replaces the listener for this instance and every holder it creates.
        this.endDelegate = endDelegate;
        return this;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createTopViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Unchecked casts: items other than CurrentCityBean, or holders not built by
        // createTopViewHolder, throw ClassCastException.
        bindTopItem((TopViewHolder) holder, (CurrentCityBean) item);

    }

    protected void bindTopItem(@NonNull ChooseCityTopDelegate.TopViewHolder holder, @NonNull CurrentCityBean item) {
        holder.cityText.setText(item.cityName);
    }

    @NonNull
    protected TopViewHolder createTopViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_choose_city_top, parent, false);
        return new TopViewHolder(root);
    }

    /**
     * Inner rather than static so its click handlers can read the enclosing delegate's listener
     * field.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout locationLayout;
        private TextView cityText;

        TopViewHolder(View itemView) {
            super(itemView);

            cityText = itemView.findViewById(R.id.tv_cur_city);
            locationLayout = itemView.findViewById(R.id.ll_location);
            // Listeners are set once per holder, not on each bind, and read the delegate's field at
            // click time.
            cityText.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Without this check, a tap before setEndDelegate is called, or after null is
                    // passed to it, would throw NullPointerException.
                    if (endDelegate != null) {
                        endDelegate.onCityClick();
                    }
                }
            });

            locationLayout.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (endDelegate != null) {
                        endDelegate.onLocationClick();
                    }
                }
            });
        }
    }
}
