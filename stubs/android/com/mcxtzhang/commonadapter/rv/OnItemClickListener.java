// Stand-in for all-base-adapter's OnItemClickListener (list adapter library bundled with the index
// bar, not served).
package com.mcxtzhang.commonadapter.rv;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {
    /** position is the index in the adapter's own data. */
    void onItemClick(ViewGroup parent, View view, T o, int position);

    /** @return whether the long click was handled */
    boolean onItemLongClick(ViewGroup parent, View view, T o, int position);
}
