// Stand-in for ConvenientBanner's OnItemClickListener (banner pager library, not served).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    /** position is the index in the list given to setPages. */
    void onItemClick(int position);
}
