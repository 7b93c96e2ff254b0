/*
 * Supplies a list widget with rows built from a list of ChooseSortItem, each showing a title and
 * an optional check icon. The list is held by reference, so the caller must notify the adapter
 * after changing it. getView inflates item_choose_pop only when no recycled row is passed in,
 * caches the title and check views in a holder stored as the row's tag, and restyles the row from
 * its item on every call.
 */
package com.peltebex.halorenrenyan.homepage.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.bean.ChooseSortItem;

import java.util.List;

public class ChooseSortAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private List<ChooseSortItem> items;

    /**
     * Cached child views of one row, stored with setTag so a reused row avoids repeated
     * findViewById lookups.
     */
    public static class ChooseSortViewHolder {
        private TextView title;
        private ImageView check;
    }

    public ChooseSortAdapter(Activity context, List<ChooseSortItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever the list is reordered or resized.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseSortViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_pop, parent, false);
            vh = new ChooseSortViewHolder();
            vh.title = (TextView) convertView.findViewById(R.id.tv_name);
            vh.check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(vh);
        } else {
            vh = (ChooseSortViewHolder) convertView.getTag();
        }
        ChooseSortItem item = items.get(position);
        vh.title.setText(item.title);
        // Visibility and the icon are set in both branches because a recycled row keeps whatever
        // the last item set.
        if (item.show_check) {
            vh.check.setVisibility(View.VISIBLE);
        } else {
            vh.check.setVisibility(View.GONE);
        }
        // Selected rows use the theme color and the selected icon; the else branch resets both for
        // reused rows.
        if (item.is_selected) {
            vh.title.setTextColor(ContextCompat.getColor(context, R.color.app_theme_main_color));
            vh.check.setImageResource(R.drawable.question_addtag_btn_s);
        } else {
            vh.title.setTextColor(ContextCompat.getColor(context, R.color.a333333));
            vh.check.setImageResource(R.drawable.question_addtag_btn);
        }
        return convertView;
    }
}
