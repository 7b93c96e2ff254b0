/*
 * Binds one hall entry to a card in a multi-type RecyclerView list. It fills the text labels and
 * cover image, and lets a shared CardAdapterHelper act on each card as it is created and bound.
 * One panorama check decides whether the 360 icon shows and where a cover tap leads. The check
 * passes only when pano_url is non-empty and has_pano is "1". A tap anywhere else on the card
 * opens the hall detail screen.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.webview.BridgeWebViewHallActivity;
import com.peltebex.halorenrenyan.hall.HallDetailActivity;
import com.peltebex.halorenrenyan.homepage.bean.HallListItem;

import library.view.LoadingImageView;
import library.view.speedrecyclerview.card.CardAdapterHelper;
import me.drakeet.multitype.ItemViewBinder;

public class HallBinder extends ItemViewBinder<HallListItem, HallBinder.HallViewHolder> {

    /**
     * Helper passed in through the constructor. Both onCreateViewHolder and onBindViewHolder call
     * it, so it must be non-null before the first card is made.
     */
    private CardAdapterHelper listener;

    public HallBinder(CardAdapterHelper listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected HallViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_hall, parent, false);
        // The helper gets the inflated root before the holder wraps it, so it can set up the card
        // view first.
        listener.onCreateViewHolder(root);
        HallViewHolder holder = new HallViewHolder(root);
        return holder;
    }


    /**
     * Looks up every child view once per inflated card. Recycled cards reuse these references on
     * each later bind.
     */
    static class HallViewHolder extends RecyclerView.ViewHolder {
        private LoadingImageView cover;
        private HLTextView nameView;
        private HLTextView tableMaxView;
        private HLTextView heightView;
        private HLTextView pillarView;
        private HLTextView tableView;
        private HLTextView areaView;
        private HLTextView shapeView;
        private HLTextView priceView;
        private HLTextView priceUnitView;
        private ImageView panoIcon;
        private HLTextView detailView;
        private HLTextView scheduleTag;

        HallViewHolder(View root) {
            super(root);

            cover = (LoadingImageView) root.findViewById(R.id.iv_cover);
            nameView = (HLTextView) root.findViewById(R.id.tv_hall_name);
            tableMaxView = (HLTextView) root.findViewById(R.id.tv_hall_table_max);
            heightView = (HLTextView) root.findViewById(R.id.tv_hall_height);
            pillarView = (HLTextView) root.findViewById(R.id.tv_hall_pillar);
            tableView = (HLTextView) root.findViewById(R.id.tv_hall_table);
            areaView = (HLTextView) root.findViewById(R.id.tv_hall_area);
            shapeView = (HLTextView) root.findViewById(R.id.tv_hall_shape);
            priceView = (HLTextView) root.findViewById(R.id.tv_price);
            priceUnitView = (HLTextView) root.findViewById(R.id.tv_price_unit);
            panoIcon = (ImageView) root.findViewById(R.id.iv_hall_360);
            detailView = (HLTextView) root.findViewById(R.id.tv_hall_detail);
            scheduleTag = (HLTextView) root.findViewById(R.id.tv_has_schedule);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull HallViewHolder holder, @NonNull final HallListItem hall) {
        // Let the card helper adjust the item for its position in the list
        listener.onBindViewHolder(holder.itemView, getPosition(holder), getAdapter().getItemCount());
        holder.cover.loadImage(hall.cover, LoadingImageView.Type.BIG);
        holder.nameView.setText(hall.name);
        // Each number sits between a fixed Chinese prefix and suffix. With table_num 20 the label
        // reads 最大20桌, and with pillar_num 4 the pillar label reads 4立柱.
        holder.tableMaxView.setText("最大" + hall.table_num + "桌");
        holder.heightView.setText("层高" + hall.hall_height);
        holder.pillarView.setText(hall.pillar_num + "立柱");
        holder.tableView.setText("最佳" + hall.optimal_table_num + "桌");
        holder.areaView.setText("面积" + hall.hall_area);
        holder.shapeView.setText(hall.shape);
        // Only the minimum price is written here. The unit and detail views keep whatever the
        // layout gives them.
        holder.priceView.setText(hall.price_min);
        // isEmpty runs first, so has_pano is read only when pano_url has text. The icon gets its
        // click handler only in this branch, and the else branch hides it.
        if (!TextUtils.isEmpty(hall.pano_url) && hall.has_pano.equals("1")) {
            holder.panoIcon.setVisibility(View.VISIBLE);
            holder.panoIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    BridgeWebViewHallActivity.start(view.getContext(), hall.pano_url, hall.name);
                }
            });
        } else {
            holder.panoIcon.setVisibility(View.GONE);
        }
        // The panorama test runs again at tap time against the captured hall. A cover tap opens
        // the panorama page when one exists and otherwise falls back to the detail screen.
        holder.cover.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (!TextUtils.isEmpty(hall.pano_url) && "1".equals(hall.has_pano)) {
                    BridgeWebViewHallActivity.start(view.getContext(), hall.pano_url, hall.name);
                } else {
                    HallDetailActivity.startWithHotel(view.getContext(), hall.id, hall.hotel_id);
                }
            }
        });

        // A whole-card tap always opens detail with both the hall id and the hotel id. Taps on the
        // cover and the 360 icon go to their own handlers instead.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                HallDetailActivity.startWithHotel(view.getContext(), hall.id, hall.hotel_id);
            }
        });

        // The schedule tag shows only when is_sale is exactly "1". A null or any other value hides
        // it.
        holder.scheduleTag.setVisibility("1".equals(hall.is_sale) ? View.VISIBLE : View.GONE);
    }
}
