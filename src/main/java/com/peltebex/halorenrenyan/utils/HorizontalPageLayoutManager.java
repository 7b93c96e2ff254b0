/*
 * Places RecyclerView items on horizontal pages of rowCount rows by columnCount columns, filling
 * each page row by row before the next page to its right. onLayoutChildren measures every item
 * once and records its rectangle, in unscrolled content coordinates, in itemRects;
 * layoutVisibleItems then adds only items whose rectangle meets the window shifted by scrollX.
 * scrollHorizontallyBy clamps scrollX to the pages and relays the visible items, which needs
 * itemRects filled by an earlier layout.
 */
package com.peltebex.halorenrenyan.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 按页横向排列 Item 的 LayoutManager，每页 rowCount 行 columnCount 列
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageItemChecker {
    //每页列数和行数
    int rowCount = 0;

    int columnCount = 0;
    //页数
    int pageCount = 0;

    //每条 Item 的宽度和高度
    int cellWidth = 0;

    int cellHeight = 0;
    //每页Item个数
    int itemsPerPage = 0;
    //滚动的最大时左偏移量
    int maxScrollX = 0;

    int pageStart = 0;


    /**
     * Passed as already-used space when measuring, which leaves each child about one cell: 1000 px
     * of content and 4 columns use 750 px, leaving 250 px.
     */
    int maxOffsetX;
    int maxOffsetY;

    int scrollOffsetY = 0;
    //总体的偏移量
    int scrollX = 0;
    //记录所有 Item 的位置信息
    private SparseArray<Rect> itemRects = new SparseArray<>();

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    /**
     * rowCount and colCount must be positive; a zero makes the divisions in onLayoutChildren throw
     * ArithmeticException.
     */
    public HorizontalPageLayoutManager(int rowCount, int colCount) {
        this.rowCount = rowCount;
        this.columnCount = colCount;
        itemsPerPage = rowCount * colCount;
    }

    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }

        Rect displayRect = new Rect(getPaddingLeft() + scrollX, getPaddingTop(), getWidth() - getPaddingLeft() - getPaddingRight() + scrollX, getHeight() - getPaddingTop() - getPaddingBottom());
        Rect childRect = new Rect();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);

            //如果  Item 没有在显示区域，就说明需要回收
            if (!Rect.intersects(displayRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }
        //重新显示需要出现的子 View
        for (int i = 0; i < getItemCount(); i++) {
            if (Rect.intersects(displayRect, itemRects.get(i))) {
                View scrap = recycler.getViewForPosition(i);
                addView(scrap);
                measureChildWithMargins(scrap, maxOffsetX, maxOffsetY);
                Rect rect = itemRects.get(i);
                // Subtracting scrollX turns the stored position into the on-screen one: an item
                // stored at left 1250 with scrollX 1000 is drawn at 250.
                layoutDecorated(scrap, rect.left - scrollX, rect.top, rect.right - scrollX, rect.bottom);
            }
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        scrollX = 0;
        scrollOffsetY = 0;

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        if (state.isPreLayout()) {
            return;
        }
        //每一条Item的宽度和高度
        cellWidth = getContentWidth() / columnCount;
        cellHeight = getContentHeight() / rowCount;

        maxOffsetX = (columnCount - 1) * cellWidth;
        maxOffsetY = (rowCount - 1) * cellHeight;
        //计算得到有多少页
        pageCount = getItemCount() / itemsPerPage + (getItemCount() % itemsPerPage == 0 ? 0 : 1);
        //计算得到横向的最大滚动值
        maxScrollX = (pageCount - 1) * getContentWidth();
        //先把所有的 View 暂时移除掉

        detachAndScrapAttachedViews(recycler);

        int itemCount = getItemCount();
        //依次放置子 View 的定位信息
        for (int i = 0; i < pageCount; i++) {            //每页
            for (int j = 0; j < rowCount; j++) {        //某页某行
                for (int k = 0; k < columnCount; k++) {        //某页某行某列
                    // Adapter position of this slot: page 1, row 0, column 1 on 2×4 pages gives 8
                    // + 0 + 1 = 9.
                    int j1 = i * itemsPerPage + j * columnCount + k;
                    // Reaching the item count pushes all three loop counters past their ends, so a
                    // partial last page stops here without asking for a missing position.
                    if (j1 == itemCount) {
                        k = columnCount;
                        j = rowCount;
                        i = pageCount;
                        break;
                    }
                    View itemView = recycler.getViewForPosition(j1);
                    addView(itemView);
                    measureChildWithMargins(itemView, maxOffsetX, maxOffsetY);

                    int mdw = getDecoratedMeasuredWidth(itemView);
                    int mdh = getDecoratedMeasuredHeight(itemView);

                    Rect rect = itemRects.get(j1);

                    if (rect == null) {
                        rect = new Rect();
                    }


                    //这里使用 Rect 记录每个 Item 的位置信息
                    int left = cellWidth * k + getContentWidth() * i;
                    int top = cellHeight * j;
                    int right = left + mdw;
                    int bottom = top + mdh;

                    // Left adds one content width per page to the column offset, while right and
                    // bottom come from the measured child, so a child smaller than its cell leaves
                    // a gap.
                    rect.set(left, top, right, bottom);

                    itemRects.put(j1, rect);
                }
            }
            // Views are needed only for measuring, so each page's views are recycled once its
            // rectangles are stored.
            removeAndRecycleAllViews(recycler);
        }
        layoutVisibleItems(recycler, state);
    }

    @Override
    public boolean isLastRowInPage(int position) {
        if (position >= 0 && position < getItemCount()) {
            // 1-based slot in the page; slots above (rowCount − 1) × columnCount lie in the last
            // row, so on 2×4 pages positions 4–7 and 12–15 return true.
            int position_in_page = position % itemsPerPage + 1;
            if (position_in_page > (rowCount - 1) * columnCount && position_in_page <= rowCount * columnCount) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLastColumn(int position) {
        // Holds across pages because each page starts at a multiple of columnCount: with 4
        // columns, positions 3, 7 and 11 end their rows.
        return position >= 0 && position < getItemCount() && (position + 1) % columnCount == 0;
    }

    @Override
    public boolean isLastInPage(int position) {
        // Position isn't checked against the item count here, and the last item of a partial page
        // gives false: with 10 items at 8 per page, position 9 gives 10 % 8 = 2.
        return (position+1)%(rowCount*columnCount)==0;
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //先回收移除所有子 View
        detachAndScrapAttachedViews(recycler);

        int willScroll = dx;
        int tmp = scrollX + dx;
        // Keeps scrollX within 0 and maxScrollX: at scrollX 900 with maxScrollX 1000, dx 300 is
        // cut to 100; at scrollX 20, dx −50 is cut to −20.
        if (tmp > maxScrollX) {
            willScroll = maxScrollX - scrollX;
        } else if (tmp < 0) {
            willScroll = 0 - scrollX;
        }
        scrollX += willScroll;
        offsetChildrenHorizontal(-willScroll);

        layoutVisibleItems(recycler, state);
        // The clamped distance tells RecyclerView how far the view really moved, so scrolling
        // stops at either end.
        return willScroll;
    }
}
