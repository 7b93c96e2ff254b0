/*
 * Grid adapter over RegionInfo items, one name per cell. A holder stored in the view tag avoids
 * repeated view lookups on recycled cells. A null list counts as empty, and a null name shows as
 * empty text.
 */
package com.peltebex.halorenrenyan.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mcxtzhang.indexlib.cityselectebean.RegionInfo;
import com.peltebex.halorenrenyan.R;

import java.util.List;

/**
 * 城市网格（定位、最近访问、热门城市）：名字为空的格子不显示文字
 */
public class CityGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<RegionInfo> cities;

    public CityGridAdapter(Context context, List<RegionInfo> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        // A null list gives 0 cells, so getItem and getView are never asked for a position.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so an ID only stays stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_grid, parent, false);
            holder = new GridViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_city);
            convertView.setTag(holder);
        } else {
            // Recycled cells reuse the holder set when they were first inflated.
            holder = (GridViewHolder) convertView.getTag();
        }
        String name = cities.get(position).getName();
        holder.name.setText(name == null ? "" : name);
        return convertView;
    }

    public static class GridViewHolder {
        public TextView name;
    }
}
