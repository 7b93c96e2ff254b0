/*
 * Wraps a replaceable ScrollableContainer and forwards top checks, scrolls and flings to whatever
 * view that container returns at call time.
 */
package com.peltebex.app.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

/**
 * HeaderScrollView 当前接手滚动的子控件（列表等）
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    private View getScrollableView() {
        // The view is fetched on each call rather than cached, so the container may return a
        // different view later, for example after a page switch.
        return container == null ? null : container.getScrollableView();
    }

    /**
     * 可滚动子控件是否已在顶部（没有子控件时视为在顶部）
     */
    public boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    public void scrollBy(int dy) {
        View view = getScrollableView();
        if (view != null) {
            view.scrollBy(0, dy);
        }
    }

    /**
     * 头部收起后把剩余的惯性速度交给子控件
     */
    public void fling(int velocityY) {
        View view = getScrollableView();
        // Only RecyclerView and ScrollView receive the fling; other view types get none.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).fling(0, velocityY);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocityY);
        }
    }
}
