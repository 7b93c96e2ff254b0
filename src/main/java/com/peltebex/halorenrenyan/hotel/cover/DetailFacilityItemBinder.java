/*
 * Binds one facility entry into a cell inflated from item_hotel_detail_facilities, showing an icon
 * loaded from the item's icon field and its title. FacilitiesListBinder registers it in each
 * nested grid, and this binder never attaches a click handler to the cell.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hotel.bean.FacilitiesItem;

import library.util.ImageLoadUtil;
import me.drakeet.multitype.ItemViewBinder;

public class DetailFacilityItemBinder extends ItemViewBinder<FacilitiesItem, DetailFacilityItemBinder.DetailFacilityItemHolder> {
    @NonNull
    @Override
    protected DetailFacilityItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the RecyclerView supply the layout
        // params while the adapter handles attaching the view.
        View root = inflater.inflate(R.layout.item_hotel_detail_facilities, parent, false);
        return new DetailFacilityItemHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DetailFacilityItemHolder holder, @NonNull FacilitiesItem item) {
        // The icon view is reused across binds, so each bind starts a fresh load into it using the
        // cell's own context.
        ImageLoadUtil.loadImage(holder.itemView.getContext(), item.icon, holder.icon);
        holder.title.setText(item.title);
    }

    /**
     * Finds the icon and title views once at creation, so later binds don't search the view tree
     * again.
     */
    static class DetailFacilityItemHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private HLTextView title;

        DetailFacilityItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_facilities);
            title = (HLTextView) itemView.findViewById(R.id.tv_facilities);
        }
    }
}
