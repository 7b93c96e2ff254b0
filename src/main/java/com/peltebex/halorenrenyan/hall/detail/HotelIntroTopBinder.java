/*
 * Displays the hotel introduction header. The holder finds a title view and an AlignTextView body
 * once, and each bind fills them from the bean's name and des and tags the row with its position.
 */
package com.peltebex.halorenrenyan.hall.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.bean.HotelIntroTopBean;

import me.codeboy.android.aligntextview.AlignTextView;
import me.drakeet.multitype.ItemViewBinder;

/**
 *  酒店介绍顶部
 */
public class HotelIntroTopBinder extends ItemViewBinder<HotelIntroTopBean, HotelIntroTopBinder.HotelIntroTopHolder> {

    @NonNull
    @Override
    protected HotelIntroTopHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hotel_intro_top, parent, false);
        return new HotelIntroTopHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull HotelIntroTopHolder holder, @NonNull HotelIntroTopBean item) {
        holder.titleText.setText(item.name);
        holder.contentText.setText(item.des);
        // The row's content description becomes "top:" plus the adapter position, for example
        // "top:0" for the first row. It is reset on every bind, so a recycled view carries its
        // current position.
        holder.itemView.setContentDescription("top:"+getPosition(holder));
    }

    static class HotelIntroTopHolder extends RecyclerView.ViewHolder {
        private HLTextView titleText;
        private AlignTextView contentText;

        public HotelIntroTopHolder(View itemView) {
            super(itemView);
            titleText = (HLTextView) itemView.findViewById(R.id.tv_title);
            contentText = (AlignTextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
