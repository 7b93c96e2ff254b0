/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item's start aligned to the
 * start of the RecyclerView's box, shifted by a pixel offset and run at a fixed speed.
 * smoothScrollToPosition builds a new inner scroller for each call. That scroller reads the outer
 * offset field when it computes the distance, so the value last passed to setOffset applies.
 */
package com.peltebex.halorenrenyan.hall.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    /**
     * Pixels added to the start-alignment distance. For example, with boxStart 0, viewStart 300
     * and offset 50, the distance is 0 - 300 + 50 = -250, so the item stops 50px below the top.
     */
    private int offset = 0;

    public ScrollSpeedLinearLayoutManger(Context context) {
        // Defaults to a vertical layout that is not reversed.
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public ScrollSpeedLinearLayoutManger setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new OffsetSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class OffsetSmoothScroller extends LinearSmoothScroller {
        OffsetSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores viewEnd, boxEnd and snapPreference, so the item's start is aligned whatever
            // the preference.
            int result = boxStart - viewStart;
            Log.e("calculateDtToFit", boxStart + "|" + viewStart + "|" + result);
            return result + offset;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // LinearSmoothScroller takes this as milliseconds per pixel, independent of screen
            // density, so 1000px takes about 50ms.
            return 0.05f;
        }

        @Nullable
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager so the scroller knows which direction to move before
            // the target view is laid out.
            return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }
}
