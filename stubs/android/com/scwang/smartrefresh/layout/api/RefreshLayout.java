// Stand-in for SmartRefreshLayout's RefreshLayout interface (pull-to-refresh library, not served):
// the calls the app makes on its refresh layout.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    ViewGroup getLayout();

    RefreshHeader getRefreshHeader();

    RefreshFooter getRefreshFooter();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Load more by itself once the content is scrolled to its end. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Fling over-scroll bounce; this stand-in has no fling bounce, so the flag is only kept. */
    RefreshLayout setEnableOverScrollBounce(boolean enabled);

    /** Whether the content moves down with the header (false: the header slides over it). */
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    /** Whether pulling up may load more while the content does not fill the layout. */
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    /** colors[0] background, colors[1] text of header and footer. */
    RefreshLayout setPrimaryColors(int... colors);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData);

    RefreshLayout setNoMoreData(boolean noMoreData);

    /** Opens the header and fires the refresh listener, as a pull would. */
    boolean autoRefresh();

    /** Opens the footer and fires the load-more listener, as a pull up would. */
    boolean autoLoadMore();
}
