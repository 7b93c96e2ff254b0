/*
 * Shows each String entry as the text of an item_appoint_gift cell, in whatever adapter registers
 * this binder against String.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;

import me.drakeet.multitype.ItemViewBinder;

public class GiftBinder extends ItemViewBinder<String, GiftBinder.GiftHolder> {
    @NonNull
    @Override
    protected GiftHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_appoint_gift, parent, false);
        return new GiftHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GiftHolder holder, @NonNull String item) {
        // The string is set as-is, with no formatting or visibility change; an empty string leaves
        // the text view blank.
        holder.text.setText(item);
    }

    static class GiftHolder extends RecyclerView.ViewHolder {
        private HLTextView text;
        GiftHolder(View itemView) {
            super(itemView);
            text = (HLTextView) itemView.findViewById(R.id.tv_gift);
        }
    }
}
