/*
 * Binds one coupon row in a RecyclerView list driven by the multitype adapter. onCreateViewHolder
 * inflates the row and caches its views in CouponViewHolder, and onBindViewHolder casts the holder
 * and item and hands them to bindCoupon. bindCoupon picks the background, name colour, badge icons
 * and click behaviour from the coupon's type string, then fills the texts. Clicks on usable
 * coupons go to the listener given through setListener. That field is read when the click happens,
 * so the listener may be set or replaced after rows are bound.
 */
package com.peltebex.halorenrenyan.usercenter.mine.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineCouponItem;
import com.tenny.mystory.TextViewVertical;

import library.util.ItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 我的优惠券 item
 * <p>
 * <p>
 */
public class CouponBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts assume the adapter registered this binder only for MineCouponItem rows; any
        // other item reaching it throws ClassCastException here.
        bindCoupon((CouponViewHolder) holder, (MineCouponItem) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    protected void bindCoupon(@NonNull CouponViewHolder holder, @NonNull MineCouponItem item) {

        // Every case sets both icons' visibility and the click listener, because a recycled holder
        // keeps whatever the previous row set. A type other than "1", "2" or "3" matches no case,
        // so such a row keeps the previous row's styling and listener and only the texts below
        // change.
        switch (item.type) {
            case "1":// 可使用
                holder.leftLayout.setBackgroundResource(R.drawable.btn_ff2741_ff3d22_bg_c4dp_1001);
                holder.nameText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a323038));
                holder.useOrOutIcon.setVisibility(View.VISIBLE);
                holder.usedIcon.setVisibility(View.GONE);
                holder.useOrOutIcon.setBackgroundResource(R.drawable.my_coupons_label_use);
                holder.itemView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // With no listener set, a click on a usable coupon does nothing.
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    }
                });
                break;
            case "2":// 已使用
                holder.leftLayout.setBackgroundResource(R.drawable.btn_66ff2741_66ff3d22_bg_c4dp_1001);
                holder.nameText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a95949d));
                holder.useOrOutIcon.setVisibility(View.GONE);
                holder.usedIcon.setVisibility(View.VISIBLE);
                // Clearing the listener stops a recycled holder that last showed a usable coupon
                // from still reporting clicks for this used one.
                holder.itemView.setOnClickListener(null);
                break;
            case "3":// 已过期
                holder.leftLayout.setBackgroundResource(R.drawable.btn_dbdbdb_bg_c4dp_1001);
                holder.nameText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a95949d));
                holder.useOrOutIcon.setVisibility(View.VISIBLE);
                holder.usedIcon.setVisibility(View.GONE);
                // Expired coupons reuse the same icon view as usable ones with a different image,
                // so only usedIcon is hidden here.
                holder.useOrOutIcon.setBackgroundResource(R.drawable.my_coupons_label_failure);
                holder.itemView.setOnClickListener(null);
                break;
        }

        holder.leftText.setText(item.title);
        holder.nameText.setText(item.name);
        holder.subtitleText.setText(item.remark);
        // With start S and end E this reads 使用期限：S-E; both values are concatenated exactly as
        // received, with no formatting.
        holder.timeText.setText("使用期限：" + item.use_start_time + "-" + item.use_end_time);
    }

    @NonNull
    protected CouponViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_my_coupon, parent, false);
        return new CouponViewHolder(root);
    }

    /**
     * Looks up the row's views once when the holder is created, so binding never repeats
     * findViewById; the binder reads the private fields directly because the holder is nested in
     * it.
     */
    static class CouponViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout leftLayout;
        private TextViewVertical leftText;
        private HLTextView nameText;
        private HLTextView subtitleText;
        private HLTextView timeText;
        private ImageView useOrOutIcon;// “待使用”或者“已过期”文字的icon
        private ImageView usedIcon;// “已使用”文字的icon

        public CouponViewHolder(View itemView) {
            super(itemView);
            leftLayout = itemView.findViewById(R.id.fl_left);
            leftText = itemView.findViewById(R.id.tv_left);
            nameText = itemView.findViewById(R.id.tv_name);
            subtitleText = itemView.findViewById(R.id.tv_subtitle);
            timeText = itemView.findViewById(R.id.tv_time);
            useOrOutIcon = itemView.findViewById(R.id.iv_use_or_out);
            usedIcon = itemView.findViewById(R.id.iv_used);
        }
    }

    /**
     * Receives the clicked MineCouponItem, but only for coupons of type "1"; it is null until
     * setListener is called.
     */
    private ItemClickListener<MineCouponItem> listener;

    /**
     * Returns this binder so it can be created, configured and registered with an adapter in one
     * expression.
     */
    public CouponBinder setListener(ItemClickListener<MineCouponItem> listener) {
        this.listener = listener;
        return this;
    }
}
