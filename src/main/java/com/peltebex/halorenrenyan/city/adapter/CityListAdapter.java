/*
 * Binds each RegionInfo row with its name and a separator line that is hidden when isLast is true.
 */
package com.peltebex.halorenrenyan.city.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.mcxtzhang.indexlib.cityselectebean.RegionInfo;
import com.peltebex.halorenrenyan.R;

import java.util.List;

/**
 * 全部城市列表：一行一个城市，每个字母组的最后一个城市不显示分隔线
 */
public class CityListAdapter extends CommonAdapter<RegionInfo> {

    public CityListAdapter(Context context, int layoutId, List<RegionInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, RegionInfo regionInfo) {
        ((TextView) holder.getView(R.id.tv_city)).setText(regionInfo.getName());
        // Visibility is set both ways because rows are recycled; otherwise a row reused after a
        // last city would keep its line hidden.
        holder.getView(R.id.line).setVisibility(regionInfo.isLast() ? View.GONE : View.VISIBLE);
    }
}
