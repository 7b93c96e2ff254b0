/*
 * Feeds a list of strings to a vertical scrolling banner: getView inflates one row layout without
 * a parent, and setItem writes a string into that row's tv_main text.
 */
package com.peltebex.halorenrenyan.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;
import com.taobao.library.BaseBannerAdapter;
import com.taobao.library.VerticalBannerView;

import java.util.List;

public class NotifyAdapter extends BaseBannerAdapter<String> {
    private Context context;

    public NotifyAdapter(Context context, List<String> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public View getView(VerticalBannerView banner) {
        // Inflating with a null parent means the layout's root layout parameters are not applied.
        return LayoutInflater.from(context).inflate(R.layout.item_hotel_notify, null);
    }

    @Override
    public void setItem(View view, String item) {
        TextView tv_main = (TextView) view.findViewById(R.id.tv_main);
        tv_main.setText(item);
    }
}
