/*
 * Binds one floor-plan image per row, reusing a single LoadingImageView per holder. When the item
 * has a path, the view's height is recomputed from the image's own width and height at the usable
 * screen width, so the whole plan shows without cropping. An item with an empty path hides the
 * image instead.
 */
package com.peltebex.halorenrenyan.hall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.bean.HousePlan;

import library.util.scale.ScaleUtil;
import library.view.LoadingImageView;
import me.drakeet.multitype.ItemViewBinder;

/**
 * 场地户型图：按图片宽高比铺满屏宽（两侧各留 20dp）
 */
public class HousePlanViewBinder extends ItemViewBinder<HousePlan, HousePlanViewBinder.PlanHolder> {
    /**
     * hotelId: 户型图所属的酒店，显示时用不到
     */
    public HousePlanViewBinder(String hotelId) {
    }

    @NonNull
    @Override
    protected PlanHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PlanHolder(inflater.inflate(R.layout.item_house_plan, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PlanHolder holder, @NonNull HousePlan item) {
        // Usable width is the screen width minus 40dp, 20dp per side; for example, a 1080px screen
        // at density 3 gives 1080 - 120 = 960px.
        int width = DisplayUtil.getScreenWidth(holder.itemView.getContext()) - DisplayUtil.dp2px(holder.itemView.getContext(), 40);
        if (!TextUtils.isEmpty(item.path)) {
            ViewGroup.LayoutParams lp = holder.plan.getLayoutParams();
            // When path is non-empty, item.width and item.height must parse as floats, otherwise
            // Float.parseFloat throws NumberFormatException and the bind fails.
            lp.height = (int) ScaleUtil.getScaledHeight(Float.parseFloat(item.width), Float.parseFloat(item.height), width);
            holder.plan.setLayoutParams(lp);
        }
        // A recycled holder keeps its last height, which is harmless here because a row with an
        // empty path is GONE and takes no space.
        holder.plan.setVisibility(TextUtils.isEmpty(item.path) ? View.GONE : View.VISIBLE);
        holder.plan.loadImage(item.path, LoadingImageView.Type.BIG);
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        private final LoadingImageView plan;

        PlanHolder(View itemView) {
            super(itemView);
            plan = (LoadingImageView) itemView.findViewById(R.id.iv_plan);
        }
    }
}
