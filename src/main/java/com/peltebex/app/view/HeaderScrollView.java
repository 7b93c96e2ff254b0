/*
 * Scrolls itself vertically between 0 and maxY to collapse its first child, and passes any
 * remaining drag or fling to the view supplied through ScrollableHelper. onMeasure derives maxY
 * from the header height minus topOffset, and the scrollTo override clamps scrolls into that
 * range. onInterceptTouchEvent claims a vertical drag only when it can collapse or expand the
 * header. onTouchEvent then feeds each move's delta to scrollContent and starts an OverScroller
 * fling on release. computeScroll advances that fling and hands it to the inner view once the
 * header is fully collapsed.
 */
package com.peltebex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 带头部的竖直滚动容器：第一个子控件是头部，其余是内容。
 * 上滑先收起头部（最多收到只剩 topOffset），收起后把滚动交给 ScrollableHelper 当前的可滚动控件；
 * 下滑时可滚动控件到顶后再展开头部。
 */
public class HeaderScrollView extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int scrollY, int oldY);
    }

    /**
     * Holds the current inner scrollable; with none set, it reports being at the top and ignores
     * scroll calls.
     */
    private final ScrollableHelper scrollableHelper = new ScrollableHelper();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private int topOffset;
    /**
     * Largest own scrollY: header height minus topOffset, never below 0, recomputed on each
     * measure.
     */
    private int maxY;
    private float downX;
    private float downY;
    /**
     * Y of the previous handled event, used to compute per-move deltas in onTouchEvent.
     */
    private float lastY;
    /**
     * True once a move is claimed; returning it from onInterceptTouchEvent makes this view take
     * the gesture from its children.
     */
    private boolean dragging;

    public HeaderScrollView(Context context) {
        this(context, null);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(ScrollableHelper.ScrollableContainer container) {
        scrollableHelper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * 头部收起后仍留在顶部的高度（被顶部标题栏盖住的部分）
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View header = getChildAt(0);
        // For example, a 600px header with topOffset 150 gives maxY 450; a topOffset larger than
        // the header gives 0, so nothing collapses.
        maxY = header == null ? 0 : Math.max(0, header.getMeasuredHeight() - topOffset);
        // Keeps the current scroll within range if the header shrank or topOffset grew.
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Calls to scrollTo and scrollBy go through this clamp, keeping scrollY within 0..maxY.
        super.scrollTo(x, Math.max(0, Math.min(y, maxY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // lastY is set here because onTouchEvent may not receive the DOWN when a child
                // handles it.
                downY = lastY = ev.getY();
                dragging = false;
                // A new touch stops any running fling of this view.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Requires vertical movement from the down point that exceeds touch slop and
                // dominates horizontal movement.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // Up-drags (dy < 0) are claimed while the header is not fully collapsed.
                    // Down-drags are claimed only while it is partly collapsed and the inner view
                    // is at its top; otherwise the inner view keeps scrolling itself.
                    boolean collapse = dy < 0 && getScrollY() < maxY;
                    boolean expand = dy > 0 && getScrollY() > 0 && scrollableHelper.isTop();
                    if (collapse || expand) {
                        dragging = true;
                        // Resetting lastY here keeps the slop distance out of the first delta in
                        // onTouchEvent.
                        lastY = ev.getY();
                    }
                }
                break;
            // UP, CANCEL and any other action end the claim.
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created on demand and recycled on UP or CANCEL, so each gesture gets a
        // fresh one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                scroller.abortAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved up; for example, y going from 500 to 480
                // gives delta 20 and scrolls the content up by 20px.
                int delta = (int) (lastY - ev.getY());
                lastY = ev.getY();
                scrollContent(delta);
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Negated so that an upward swipe gives a positive velocity, matching growing
                // scrollY.
                int velocityY = (int) -velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    // The unbounded min and max Y let the fling run past maxY; computeScroll
                    // clamps it and hands off the remainder.
                    scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // UP reaches this cleanup after any fling has been started.
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    /**
     * 向上（delta > 0）先收头部，余下的交给可滚动控件；向下先让可滚动控件回到顶部，再展开头部
     */
    private void scrollContent(int delta) {
        if (delta > 0) {
            // For example, with scrollY 400, maxY 450 and delta 80, own is 50: the header reaches
            // 450 and the inner view scrolls the other 30.
            int own = Math.min(delta, maxY - getScrollY());
            scrollTo(0, getScrollY() + own);
            if (delta > own) {
                scrollableHelper.scrollBy(delta - own);
            }
        } else if (delta < 0) {
            // Down-drags first scroll the inner view back to its top; only after that does the
            // header expand, clamped at 0.
            if (!scrollableHelper.isTop()) {
                scrollableHelper.scrollBy(delta);
            } else {
                scrollTo(0, getScrollY() + delta);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // An upward fling that reaches maxY passes the rest of its motion to the inner view at
            // the scroller's current speed, which getCurrVelocity gives as a magnitude.
            if (scroller.getFinalY() > getScrollY() && y >= maxY) {
                // 头部已收起，剩余惯性交给可滚动控件
                scrollTo(0, maxY);
                scrollableHelper.fling((int) scroller.getCurrVelocity());
                scroller.abortAnimation();
            } else if (y <= 0 && scroller.getFinalY() < getScrollY()) {
                scrollTo(0, 0);
                scroller.abortAnimation();
            } else {
                scrollTo(0, y);
                // Requests another computeScroll on the next frame while the fling continues.
                postInvalidateOnAnimation();
            }
        }
    }
}
