/*
 * Renders one hotel card: cover, name, category, maximum table count, region, up to three tags,
 * lowest price, and panorama and schedule badges. Clicking the card opens hotel detail. When a
 * category string was passed to the constructor, the click also reports an analytics event named
 * by that category. The category also changes layout: with "hot" or "brand", the card at position
 * 1 gets larger top margins; with "hot", positions 1 to 3 get rank badges. The holder records the
 * layout's original margins in its constructor, so cards at other positions restore them after
 * recycling.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.hotel.HotelDetailActivityV4;

import java.util.List;

import library.view.LoadingImageView;

import me.drakeet.multitype.ItemViewBinder;

public class HotelListBinder extends ItemViewBinder<HotelListItem, HotelListBinder.HotelListViewHolder> {
    /**
     * Null when the no-argument constructor is used; in that case clicks report no event and the
     * position-based layout changes are skipped.
     */
    private String category = null;

    public HotelListBinder() {
    }

    public HotelListBinder(String category) {
        this.category = category;

    }

    @NonNull
    @Override
    protected HotelListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    @NonNull
    protected HotelListViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_wedding_list, parent, false);
        return new HotelListViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull HotelListViewHolder holder, @NonNull HotelListItem header) {
        bindHotel(holder, header);
    }

    protected void bindHotel(@NonNull final HotelListViewHolder holder, @NonNull final HotelListItem item) {
        if (getPosition(holder) == 1 && category != null && (category.equals("hot") || category.equals("brand"))) {
            // The casts require the panel and the rank icon to sit in a RelativeLayout. Their top
            // margins come from the dp_10 and dp_73 dimension resources.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.panel.getLayoutParams();
            params.topMargin = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_10);
            holder.panel.setLayoutParams(params);

            RelativeLayout.LayoutParams topNumIconParams = (RelativeLayout.LayoutParams) holder.topNumIcon.getLayoutParams();
            topNumIconParams.topMargin = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_73);
            holder.topNumIcon.setLayoutParams(topNumIconParams);


        } else {
            // This restores the margins captured when the holder was created. A holder recycled
            // from position 1 therefore does not keep its enlarged margins.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.panel.getLayoutParams();
            params.topMargin = holder.panelTopMargin;
            holder.panel.setLayoutParams(params);

            ViewGroup.MarginLayoutParams topNumIconParams = (ViewGroup.MarginLayoutParams) holder.topNumIcon.getLayoutParams();
            topNumIconParams.topMargin = holder.topNumIconTopMargin;
            holder.topNumIcon.setLayoutParams(topNumIconParams);
        }
        holder.itemView.setContentDescription("hotel_item:" + getPosition(holder));
        holder.coverImage.loadImage(item.cover, LoadingImageView.Type.SMALL);
        holder.titleView.setText(item.name);
        holder.titleView.requestLayout();
        holder.cateText.setText(item.cate_name);
        // The table count is wrapped in fixed text, e.g. table_num 20 shows "最大20桌".
        holder.tableCountText.setText("最大" + item.table_num + "桌");
        holder.regionText.setText(item.region_name);
        // All three tags are hidden first, then setTagText reveals only those that have text.
        holder.tag1.setVisibility(View.INVISIBLE);
        holder.tag2.setVisibility(View.INVISIBLE);
        holder.tag3.setVisibility(View.INVISIBLE);
        setTagText(item.tags, 0, holder.tag1);
        setTagText(item.tags, 1, holder.tag2);
        setTagText(item.tags, 2, holder.tag3);
        // Either panorama flag equal to "1" shows the badge. Comparing from the literal side means
        // a null flag simply counts as absent.
        if ("1".equals(item.has_pano_new) || "1".equals(item.has_pano)) {
            holder.realIcon.setVisibility(View.VISIBLE);
        } else {
            holder.realIcon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HotelDetailActivityV4.start(holder.itemView.getContext(), item.id);
                if (category != null) {
                    // The price parameter is a single value when min equals max, e.g. "3000", and
                    // otherwise a range, e.g. "3000-5000". price_min must be non-null here.
                    AnalyticsReporter.reportEvent(holder.itemView.getContext(), category, new DataEventParams()
                            .putParams("name", item.name)
                            .putParams("hotel_id", item.id)
                            .putParams("price", item.price_min.equals(item.price_max) ? item.price_min : item.price_min + "-" + item.price_max));
                }
            }
        });
        holder.lineView.setVisibility(item.has_line ? View.VISIBLE : View.INVISIBLE);
        holder.scheduleText.setVisibility("1".equals(item.has_schedule) ? View.VISIBLE : View.GONE);
        holder.priceText.setText(item.price_min);
        // Rank badges 1, 2 and 3 belong to the first three positions, and only for the "hot"
        // category; any later position hides the badge.
        if ("hot".equals(category)) {
            if (getPosition(holder) == 1) {
                holder.topNumIcon.setVisibility(View.VISIBLE);
                holder.topNumIcon.setImageResource(R.drawable.optimization1);
            } else if (getPosition(holder) == 2) {
                holder.topNumIcon.setVisibility(View.VISIBLE);
                holder.topNumIcon.setImageResource(R.drawable.optimization2);
            } else if (getPosition(holder) == 3) {
                holder.topNumIcon.setVisibility(View.VISIBLE);
                holder.topNumIcon.setImageResource(R.drawable.optimization3);
            } else {
                holder.topNumIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows tags.get(pos) only when the list is non-null, long enough and the entry is non-empty;
     * otherwise the view goes INVISIBLE and keeps its space. For example, tags ["A", ""] show "A"
     * in tag1 and leave tag2 and tag3 invisible.
     */
    private void setTagText(List<String> tags, int pos, TextView textView) {
        if (tags != null && tags.size() >= (pos + 1) && !TextUtils.isEmpty(tags.get(pos))) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(tags.get(pos));
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    static class HotelListViewHolder extends RecyclerView.ViewHolder {
        private LoadingImageView coverImage;
        private TextView titleView;
        private TextView cateText;
        private TextView tableCountText;
        private TextView regionText;
        private TextView tag1;
        private TextView tag2;
        private TextView tag3;
        private TextView priceText;
        private ImageView realIcon;
        private View lineView;
        private TextView scheduleText;
        private ImageView topNumIcon;
        private RelativeLayout panel;
        private TextView priceAfterText;
        /**
         * These are the layout's own top margins, read once in the constructor before any bind
         * changes them. bindHotel uses them to undo the position-1 adjustment.
         */
        private int panelTopMargin;
        private int topNumIconTopMargin;

        public HotelListViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_main);
            titleView = itemView.findViewById(R.id.tv_title);
            cateText = itemView.findViewById(R.id.tv_catename);
            tableCountText = itemView.findViewById(R.id.tv_table_count);
            regionText = itemView.findViewById(R.id.tv_region);
            tag1 = itemView.findViewById(R.id.tv_tag_1);
            tag2 = itemView.findViewById(R.id.tv_tag_2);
            tag3 = itemView.findViewById(R.id.tv_tag_3);
            priceText = itemView.findViewById(R.id.tv_price);
            realIcon = itemView.findViewById(R.id.iv_real);
            lineView = itemView.findViewById(R.id.line);
            scheduleText = itemView.findViewById(R.id.tv_has_schedule);
            topNumIcon = itemView.findViewById(R.id.iv_top_num);
            panel = itemView.findViewById(R.id.rl_panel);
            priceAfterText = itemView.findViewById(R.id.tv_price_after);
            // The casts require both views' layout params to be MarginLayoutParams.
            panelTopMargin = ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin;
            topNumIconTopMargin = ((ViewGroup.MarginLayoutParams) topNumIcon.getLayoutParams()).topMargin;
        }

    }
}
