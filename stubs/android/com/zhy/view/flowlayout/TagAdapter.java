// Stand-in for FlowLayout's TagAdapter (tag flow layout library, not served): one tag view per item.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    TagFlowLayout shownIn;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Builds the tags again from the (changed) list. */
    public void notifyDataChanged() {
        if (shownIn != null) {
            shownIn.setAdapter(this);
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
