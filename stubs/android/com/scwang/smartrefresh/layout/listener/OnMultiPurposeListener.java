// Stand-in for SmartRefreshLayout's OnMultiPurposeListener (pull-to-refresh library, not served):
// follows the header while it is dragged open and while it moves back.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface OnMultiPurposeListener {
    /** The finger drags the header; offset is the opened height in px. */
    void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);

    /** The header moves by itself (after release, while refreshing or closing). */
    void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);
}
