/*
 * Binds a collected banquet-hall row. onCreateViewHolder inflates the row layout into
 * HallViewHolder, and onBindViewHolder casts and forwards to bindHall. bindHall loads the cover
 * image, fills hotel name, hall name, table count, district and pillar count, and opens
 * HallDetailActivity for the hall's id on click. It also shows or hides the bottom divider from
 * the item's has_line flag, which the owning list clears on its last item.
 */
package com.peltebex.halorenrenyan.usercenter.mine.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.HallDetailActivity;
import com.peltebex.halorenrenyan.homepage.bean.HallListItem;

import java.util.List;

import library.view.LoadingImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 我的收藏
 * <p>
 * 宴会厅列表绑定器
 *
 */
public class HallBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindHall((HallViewHolder) holder, (HallListItem) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    protected void bindHall(@NonNull HallViewHolder holder, @NonNull HallListItem item) {
        // Tags the row with the hall id, for example "hall:12" for id 12, so each row gets a
        // distinct content description.
        holder.itemView.setContentDescription("hall:" + item.id);

        holder.coverImage.loadImage(item.cover,
                LoadingImageView.Type.SMALL);
        holder.titleText.setText(item.hotel_name);
        holder.hallNameText.setText(item.name);
        // For a table_num of 30 this shows 最大30桌; pillar_num 4 below gives 4立柱.
        holder.maxTableText.setText("最大" + item.table_num + "桌");
        holder.regionText.setText(item.district);
        holder.pillarText.setText(item.pillar_num + "立柱");
        // A new listener is set on every bind so a recycled row opens the hall it currently shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                HallDetailActivity.start(v.getContext(), item.id);
            }
        });

        // 分割线
        if (item.has_line) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the divider's space, so the last row stays the same
            // height as the others.
            holder.lineView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    protected HallViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_appoint_wedding_hall, parent, false);
        return new HallViewHolder(root);
    }

    /**
     * Caches the row's views by id once at creation for reuse on every bind.
     */
    static class HallViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private LoadingImageView coverImage;
        private ImageView realImage;
        private HLTextView titleText;
        private HLTextView hallNameText;
        private HLTextView maxTableText;
        private HLTextView regionText;
        private HLTextView pillarText;
        private HLTextView extraText;
        private View lineView;

        HallViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.fl_main);
            coverImage = itemView.findViewById(R.id.iv_main);
            realImage = itemView.findViewById(R.id.iv_real);
            titleText = itemView.findViewById(R.id.tv_title);
            hallNameText = itemView.findViewById(R.id.tv_hall);
            maxTableText = itemView.findViewById(R.id.tv_max_table);
            pillarText = itemView.findViewById(R.id.tv_pillar);
            regionText = itemView.findViewById(R.id.tv_region);
            lineView = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Shows the entry at index in textView only when the list has more than index entries; index 2
     * needs a size of 3 or more. For a null or shorter list the view's visibility and text are
     * left as they were.
     */
    private void setItemText(List<String> list, int index, TextView textView) {
        if (list == null || list.size() < index + 1) return;
        textView.setVisibility(View.VISIBLE);
        textView.setText(list.get(index));
    }



}
