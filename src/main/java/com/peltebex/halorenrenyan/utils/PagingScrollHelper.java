/*
 * offsetX, accumulated in onScrolled, is the only record of scroll position. The fling listener
 * and the idle handler both pick a target page from it and call scrollToPage, which scrolls by the
 * pixel gap to that page's left edge. startPage is captured when a drag begins so a fling moves
 * one page from there. currentPage changes only when scrolling stops exactly on a page boundary.
 */
package com.peltebex.halorenrenyan.utils;

import android.support.v7.widget.RecyclerView;

/**
 * 让横向滚动的 RecyclerView（配合 HorizontalPageLayoutManager）按整页翻动：
 * 松手或快速滑动后停在最近的一页（快速滑动时翻到相邻页），停稳后回调当前页码。
 */
public class PagingScrollHelper {

    public interface OnPageChangeListener {
        void onPageChange(int index);
    }

    private RecyclerView recyclerView;
    private OnPageChangeListener listener;
    // 已滚动的横向距离
    private int offsetX = 0;
    // 开始拖动时所在的页
    private int startPage = 0;
    /**
     * This is the value reported to the listener, and it is updated only at idle on an exact
     * boundary.
     */
    private int currentPage = 0;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // The velocity sign picks the neighbour of the page where the drag began.
                // Returning true stops RecyclerView's own fling handling.
                int page = velocityX > 0 ? startPage + 1 : velocityX < 0 ? startPage - 1 : startPage;
                scrollToPage(page);
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                offsetX += dx;
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                int width = rv.getWidth();
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    startPage = currentPage;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && width > 0) {
                    // For example, with width 1080 and offsetX 1700, 620 is left over, so it
                    // rounds to page 2 and scrolls 460 px. The next idle, at 2160, then sets
                    // currentPage to 2.
                    if (offsetX % width != 0) {
                        // 停在两页之间：回到最近的一页
                        scrollToPage(Math.round((float) offsetX / width));
                    } else if (offsetX / width != currentPage) {
                        currentPage = offsetX / width;
                        if (listener != null) {
                            listener.onPageChange(currentPage);
                        }
                    }
                }
            }
        });
    }

    private void scrollToPage(int page) {
        int width = recyclerView.getWidth();
        // A negative page is clamped to 0, and the scroll distance is page * width minus offsetX.
        recyclerView.smoothScrollBy(Math.max(0, page) * width - offsetX, 0);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 数据重新绑定时回到第一页
     */
    public void reset() {
        // Whatever onScrolled adds during this scroll, the lines below put offsetX and both pages
        // back at 0.
        if (recyclerView != null && offsetX != 0) {
            recyclerView.scrollBy(-offsetX, 0);
        }
        offsetX = 0;
        startPage = 0;
        currentPage = 0;
    }
}
