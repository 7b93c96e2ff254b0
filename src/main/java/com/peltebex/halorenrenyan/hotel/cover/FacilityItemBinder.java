/*
 * Binds a facility entry into a cell of FacilitiesGroupBinder's five-column grid. Ordinary cells
 * show the item's icon and title and carry no click listener. One position instead shows a fixed
 * drawable and label, and tapping it posts a FacilitiesEvent on the default EventBus. getPosition
 * and getAdapter come from the ItemViewBinder base and tie that choice to the cell's place in the
 * enclosing list.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.eventbus.FacilitiesEvent;
import com.peltebex.halorenrenyan.hotel.bean.FacilitiesItem;

import org.greenrobot.eventbus.EventBus;

import library.util.ImageLoadUtil;
import me.drakeet.multitype.ItemViewBinder;

public class FacilityItemBinder extends ItemViewBinder<FacilitiesItem, FacilityItemBinder.FacilityItemHolder> {
    @NonNull
    @Override
    protected FacilityItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_facilities, parent, false);
        return new FacilityItemHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FacilityItemHolder holder, @NonNull FacilitiesItem item) {
        // The fifth cell, when it is the last one, becomes the "more facilities" entry
        if (getPosition(holder) == getAdapter().getItemCount() - 1 && getPosition(holder) == 4) {
            // With 5 items, cell 4 is both fifth and last, so it gets this treatment and its own
            // data is never shown. With 6 items cell 4 binds normally, and with 3 items no cell
            // qualifies.
            holder.icon.setImageResource(R.drawable.wedding_detail_icon_morefacility);
            holder.title.setText("更多设施");
            holder.container.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    EventBus.getDefault().post(new FacilitiesEvent());
                }
            });
        } else {
            ImageLoadUtil.loadImage(holder.itemView.getContext(), item.icon, holder.icon);
            holder.title.setText(item.title);
            // Holders are recycled, so the listener is cleared here; otherwise a cell that once
            // served as the extra entry would keep posting the event.
            holder.container.setOnClickListener(null);
        }

    }

    static class FacilityItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView icon;
        private HLTextView title;

        FacilityItemHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_facilities);
            icon = (ImageView) itemView.findViewById(R.id.iv_facilities);
            title = (HLTextView) itemView.findViewById(R.id.tv_facilities);
        }
    }
}
