/*
 * Fills the hotel summary block from a HotelDetailBriefData: name, price range, category, optional
 * table and hall counts, and up to three style tags. onBindViewHolder passes the data to the
 * holder's bindBrief. When a count or tag is missing, bindBrief hides its view, and for the counts
 * it hides the divider line as well. Every visibility-managed view is set on each bind, so a
 * recycled holder never keeps the previous hotel's visibility.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hotel.bean.HotelDetailBriefData;

import java.util.List;

import library.util.text.StringUtils;
import me.drakeet.multitype.ItemViewBinder;

public class HotelBriefBinder extends ItemViewBinder<HotelDetailBriefData, HotelBriefBinder.HotelBriefHolder> {
    @NonNull
    @Override
    protected HotelBriefHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_brief, parent, false);
        return new HotelBriefHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull HotelBriefHolder holder, @NonNull HotelDetailBriefData item) {
        if (item != null)
            holder.bindBrief(holder, item);
    }

    static class HotelBriefHolder extends RecyclerView.ViewHolder {
        private HLTextView name;
        private HLTextView level;
        private HLTextView maxTable;
        private HLTextView hallNum;
        private HLTextView price;
        private HLTextView tag1;
        private HLTextView tag2;
        private HLTextView tag3;
        private View line1;
        private View line2;

        HotelBriefHolder(View itemView) {
            super(itemView);
            name = (HLTextView) itemView.findViewById(R.id.tv_hotel_name);
            level = (HLTextView) itemView.findViewById(R.id.tv_hotel_level);
            maxTable = (HLTextView) itemView.findViewById(R.id.tv_hotel_max_table);
            hallNum = (HLTextView) itemView.findViewById(R.id.tv_hall_num);
            price = (HLTextView) itemView.findViewById(R.id.tv_price);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            tag1 = (HLTextView) itemView.findViewById(R.id.tv_style_tag1);
            tag2 = (HLTextView) itemView.findViewById(R.id.tv_style_tag2);
            tag3 = (HLTextView) itemView.findViewById(R.id.tv_style_tag3);
        }

        private void setTagText(TextView view, List<String> tags, int index) {
            // If tags is null, the index is past the end, or the text is empty, the view is
            // hidden. For example, with 2 tags the index-2 view is hidden.
            view.setVisibility(View.GONE);
            // size() >= index + 1 guards get(index). With 3 tags all three views can show, and a
            // null or empty string in the list hides only that slot.
            if (tags != null && tags.size() >= index + 1) {
                String text = tags.get(index);
                if (!TextUtils.isEmpty(text)) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(text);
                }
            }
        }

        public void bindBrief(HotelBriefHolder holder, HotelDetailBriefData item) {
            holder.name.setText(item.name);
            // The range is the two values joined by a hyphen; price_min 3000 and price_max 5000
            // give "3000-5000".
            holder.price.setText(item.price_min + "-" + item.price_max);
            holder.level.setText(item.cate_name);
            // table_num is a string parsed with StringUtils.parseInt. A positive result, such as
            // from "30", shows the fixed prefix, 30 and a fixed suffix along with line1; a result
            // of 0 or less hides both the count and line1.
            if (StringUtils.parseInt(item.table_num) > 0) {
                holder.maxTable.setText("最大" + item.table_num + "桌");
                holder.maxTable.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.maxTable.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }

            // hall_num is compared directly as a number: 3 shows the count with a fixed suffix
            // plus line2, and 0 hides the pair.
            if (item.hall_num > 0) {
                holder.hallNum.setText(item.hall_num + "个宴会厅");
                holder.hallNum.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
            } else {
                holder.hallNum.setVisibility(View.GONE);
                holder.line2.setVisibility(View.GONE);
            }
            // Tags fill the views in order, so tag1 shows tags[0]; a missing later tag hides only
            // its own view.
            setTagText(holder.tag1, item.tags, 0);
            setTagText(holder.tag2, item.tags, 1);
            setTagText(holder.tag3, item.tags, 2);
        }
    }
}
