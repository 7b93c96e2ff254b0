/*
 * Binds a MenuBottomItem into the bottom row of a menu list. onCreateViewHolder inflates
 * item_menu_bottom and the holder looks up its two text views once. Each bind then always sets the
 * service-fee text and shows the present-project line only when it is non-empty.
 */
package com.peltebex.halorenrenyan.hall.bean;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Description：底部备注项
 */
public class MenuBottomBinder extends ItemViewBinder<MenuBottomItem, MenuBottomBinder.MenuBottomHolder> {

    @NonNull
    @Override
    protected MenuBottomHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_menu_bottom, parent, false);
        return new MenuBottomHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MenuBottomHolder holder, @NonNull final MenuBottomItem item) {
        holder.serviceFeeText.setText(item.service_fee);
        // Both branches set visibility, so a recycled holder that showed a present for an earlier
        // item is hidden for an item without one. GONE is used rather than an empty text so the
        // line takes no space.
        if (!TextUtils.isEmpty(item.present_project)) {
            holder.presentText.setVisibility(View.VISIBLE);
            holder.presentText.setText(item.present_project);
        } else {
            holder.presentText.setVisibility(View.GONE);
        }
    }

    static class MenuBottomHolder extends RecyclerView.ViewHolder {
        private HLTextView serviceFeeText;//服务费
        private HLTextView presentText;//赠送项目

        /**
         * The view lookups run once per created holder, so a bind only sets text and visibility.
         */
        MenuBottomHolder(View itemView) {
            super(itemView);
            serviceFeeText = (HLTextView) itemView.findViewById(R.id.tv_service_fee);
            presentText = (HLTextView) itemView.findViewById(R.id.tv_present);
        }
    }
}
