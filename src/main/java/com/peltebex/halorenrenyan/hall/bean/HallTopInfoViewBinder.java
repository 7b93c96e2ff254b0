/*
 * Binds the head section of a hall detail page: the hall name, hotel name, size figures, the floor
 * plan image and a VR entry. Two item types reach onBindViewHolder. A HallTopInfoItem is bound
 * directly, while a HallTopInfoItemV2 is turned into a HallDetailData through a Gson tree so both
 * can share bindTopInfo. Only the V2 path can show the collect icon. The hotelId given at
 * construction decides what a tap on the hotel name does: the current Activity closes when it
 * equals the hall's hotel id, and the hotel detail screen opens otherwise.
 */
package com.peltebex.halorenrenyan.hall.bean;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.webview.BridgeWebViewNavigationBarActivity;
import com.peltebex.halorenrenyan.hotel.HotelDetailActivityV4;

import library.util.scale.ScaleUtil;
import library.view.LoadingImageView;

import me.drakeet.multitype.ItemViewBinder;

public class HallTopInfoViewBinder extends ItemViewBinder {

    /**
     * May be null; it is compared with data.hotel.id each time the hotel name is tapped.
     */
    private String hotelId;

    /**
     * While this is null, the collect icon stays hidden even for V2 items.
     */
    private OnCollectClickListener collectListener;

    public HallTopInfoViewBinder(String hotelId) {
        this.hotelId = hotelId;
    }

    /**
     * 从酒店详情进入时点酒店名直接返回，否则打开酒店
     */
    public HallTopInfoViewBinder(String hotelId, boolean isHotelDetail) {
        // For example, passing isHotelDetail false stores null, which skips the equality check in
        // bindTopInfo, so the tap always starts the hotel detail screen.
        this(isHotelDetail ? hotelId : null);
    }

    /**
     * 设置后顶部信息显示收藏按钮（HallTopInfoItemV2），点击交给监听处理
     */
    public HallTopInfoViewBinder setOnCollectClickListener(OnCollectClickListener collectListener) {
        // Read on each bind, so it must be set before rows are bound for their icon to appear.
        this.collectListener = collectListener;
        return this;
    }

    public interface OnCollectClickListener {
        void onCollectClick(HallTopInfoItemV2 item, String tag, ImageView iconView);
    }

    /**
     * Caches the views looked up once from item_hall_top_info. The parent of coverImage must be a
     * LinearLayout, because bindTopInfo casts its layout params.
     */
    static class HallTopInfoViewHolder extends RecyclerView.ViewHolder {

        private HLTextView nameView;
        private TextView vrView;
        private HLTextView hotelNameView;
        private HLTextView areaView;
        private HLTextView maxTableView;
        private HLTextView pillarView;
        private HLTextView shapeView;
        private HLTextView optimalTableView;
        private HLTextView heightView;
        private LoadingImageView coverImage;
        private View dividerView;
        private ImageView collectView;

        public HallTopInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_hall_name);
            vrView = itemView.findViewById(R.id.tv_vr);
            hotelNameView = itemView.findViewById(R.id.tv_hotel_name);
            areaView = itemView.findViewById(R.id.tv_hall_area);
            maxTableView = itemView.findViewById(R.id.tv_max_table_num);
            pillarView = itemView.findViewById(R.id.tv_pillar_num);
            shapeView = itemView.findViewById(R.id.tv_shape);
            optimalTableView = itemView.findViewById(R.id.tv_optimal_table_num);
            heightView = itemView.findViewById(R.id.tv_hall_height);
            coverImage = itemView.findViewById(R.id.iv_cover_init);
            dividerView = itemView.findViewById(R.id.line2);
            collectView = itemView.findViewById(R.id.iv_collect);
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createHolder(layoutInflater, viewGroup);
    }

    @NonNull
    protected HallTopInfoViewHolder createHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_hall_top_info, viewGroup, false);
        return new HallTopInfoViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        final HallTopInfoViewHolder holder = (HallTopInfoViewHolder) viewHolder;
        // Hidden first on every bind so a recycled holder does not keep the icon from an earlier
        // V2 item; only the V2 branch with a listener shows it again.
        holder.collectView.setVisibility(View.GONE);
        if (item instanceof HallTopInfoItemV2) {
            // V2 详情字段与 HallDetailData 同名，转换后共用下面的绑定
            final HallTopInfoItemV2 itemV2 = (HallTopInfoItemV2) item;
            // 只有 cover 类型不同（V2 是一个地址，这里是列表），绑定用不到，转换前去掉
            JsonObject tree = new Gson().toJsonTree(itemV2.data).getAsJsonObject();
            tree.remove("cover");
            // The rebuilt HallDetailData gets the fields whose names and types match, with cover
            // left null.
            bindTopInfo(holder, new HallTopInfoItem(new Gson().fromJson(tree, HallDetailData.class)));
            if (collectListener != null) {
                holder.collectView.setVisibility(View.VISIBLE);
                // "1" shows the pink icon; any other value, null included, shows the black one.
                holder.collectView.setImageResource("1".equals(itemV2.data.is_favorite) ? R.drawable.navbar_btn_collect_pink : R.drawable.navbar_btn_collect_black);
                holder.collectView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Passes is_favorite as read at tap time, plus the icon view; this binder
                        // does not change the icon after the tap.
                        collectListener.onCollectClick(itemV2, itemV2.data.is_favorite, holder.collectView);
                    }
                });
            }
            return;
        }
        // Any item that is not V2 must be a HallTopInfoItem, or the cast throws.
        bindTopInfo(holder, (HallTopInfoItem) item);
    }

    /**
     * Requires data.hotel and data.has_pano to be non-null, since both are dereferenced without
     * checks.
     */
    protected void bindTopInfo(@NonNull final HallTopInfoViewHolder holder, @NonNull HallTopInfoItem item) {
        final HallDetailData data = item.data;
        holder.nameView.setText(data.name);

        holder.hotelNameView.setText(data.hotel.name);
        holder.hotelNameView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The null check comes first, so equals is reached only when hotelId is set, and
                // then data.hotel.id must be non-null. If the context is not an Activity, the tap
                // does nothing.
                if (hotelId != null && data.hotel.id.equals(hotelId)) {
                    if (holder.itemView.getContext() instanceof Activity) {
                        ((Activity) holder.itemView.getContext()).finish();
                    }
                } else {
                    HotelDetailActivityV4.start(v.getContext(), data.hotel.id);
                }
            }
        });

        holder.areaView.setText(data.hall_area);
        // Counts are shown as received with a suffix; for example, table_num "30" shows "30桌", and
        // a null value shows "null桌".
        holder.maxTableView.setText(data.table_num + "桌");
        holder.pillarView.setText(data.pillar_num + "立柱");
        holder.shapeView.setText(data.shape);
        holder.optimalTableView.setText(data.optimal_table_num + "桌");
        holder.heightView.setText(data.hall_height);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.coverImage.getLayoutParams();
        // The image spans the screen width minus dp_40; for example, a 1080 px screen with dp_40
        // resolving to 120 px gives 960 px.
        float width = DisplayUtil.getScreenWidth(holder.itemView.getContext()) - holder.itemView.getResources().getDimension(R.dimen.dp_40);
        layoutParams.width = (int) width;
        // 户型图缺失时不计算高度，下方会隐藏图片
        if (data.house_plan != null) {
            // ScaleUtil gets the plan's pixel width and height plus the target width. Both strings
            // must parse as floats, or NumberFormatException is thrown during binding.
            layoutParams.height = (int) ScaleUtil.getScaledHeight(Float.parseFloat(data.house_plan.width), Float.parseFloat(data.house_plan.height), width);
        }
        layoutParams.gravity = Gravity.CENTER;
        holder.coverImage.setLayoutParams(layoutParams);

        // The divider is shown and hidden together with the plan image; an empty path hides both
        // even when house_plan exists.
        if (data.house_plan == null || TextUtils.isEmpty(data.house_plan.path)) {
            holder.coverImage.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.coverImage.loadImage(data.house_plan.path, LoadingImageView.Type.BIG);
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // Only the exact string "1" shows the VR label; a tap opens pano_url in
        // BridgeWebViewNavigationBarActivity without an action bar.
        if (data.has_pano.equals("1")) {
            holder.vrView.setVisibility(View.VISIBLE);
            holder.vrView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    BridgeWebViewNavigationBarActivity.startWithoutActionBar(holder.itemView.getContext(), data.pano_url, "");
                }
            });
        } else {
            holder.vrView.setVisibility(View.GONE);
        }

    }

}
