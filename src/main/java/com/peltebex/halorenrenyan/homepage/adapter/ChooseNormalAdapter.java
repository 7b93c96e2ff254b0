/*
 * Supplies a list widget with rows built from a list of ChooseNormalItem, each showing a title and
 * an optional check icon. The constructor keeps the caller's list by reference, so the caller must
 * notify the adapter after changing it. getView inflates a row only when no recycled view is
 * offered, caches its child views in a holder kept as the view's tag, and restyles every row from
 * its item on each call.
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
import com.peltebex.halorenrenyan.homepage.bean.ChooseNormalItem;

import java.util.List;

public class ChooseNormalAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private List<ChooseNormalItem> items;

    /**
     * Holds the looked-up title and check views so a recycled row skips findViewById; it is
     * attached with setTag and read back with getTag.
     */
    public static class ChooseNormalViewHolder {
        private TextView title;
        private ImageView check;
    }

    public ChooseNormalAdapter(Activity context, List<ChooseNormalItem> items) {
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
        // The position doubles as the id, so ids follow the slot rather than the item and shift
        // when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseNormalViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_pop, parent, false);
            vh = new ChooseNormalViewHolder();
            vh.title = (TextView) convertView.findViewById(R.id.tv_name);
            vh.check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(vh);
        } else {
            vh = (ChooseNormalViewHolder) convertView.getTag();
        }
        ChooseNormalItem item = items.get(position);
        vh.title.setText(item.title);
        // Both branches set visibility because a recycled row may still carry the previous item's
        // state.
        if (item.show_check) {
            vh.check.setVisibility(View.VISIBLE);
        } else {
            vh.check.setVisibility(View.GONE);
        }
        // Selected rows get the theme color and the selected icon, and the else branch restores
        // both, so a reused row never keeps a stale highlight.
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
