// Stand-in for ConvenientBanner's OnPageChangeListener (banner pager library, not served).
package com.bigkoo.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    /** index is the index in the list given to setPages. */
    void onPageSelected(int index);
}
