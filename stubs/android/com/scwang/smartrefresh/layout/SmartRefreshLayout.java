// Stand-in for SmartRefreshLayout (pull-to-refresh library, not served): holds one content view
// with a header above it and a footer below it. Pulling the content down past the header height
// (or autoRefresh()) fires OnRefreshListener; pulling up past the footer (or autoLoadMore(), or
// scrolling to the end with auto load more on) fires OnLoadMoreListener. finish* closes them.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableHeaderTranslationContent = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    /** Opened height: above 0 the header shows, below 0 the footer. */
    private int spinner;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private final int touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float downY;
    private boolean dragging;
    private boolean pullingDown;
    private ValueAnimator animator;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (enableAutoLoadMore && loadMoreListener != null && content != null
                    && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureChildren();
    }

    /** Picks header, footer and content among the children; a missing header/footer is made here. */
    private void ensureChildren() {
        // Extra children that are neither header nor footer are measured but never used as content
        // or laid out. The library instead throws when it is given more than three children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (header == null) header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                if (footer == null) footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            header = new ClassicsHeader(getContext());
            addView(header.getView());
        }
        if (footer == null) {
            footer = new ClassicsFooter(getContext());
            addView(footer.getView());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureChildren();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            }
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int innerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != content) {
                child.measure(innerWidth, unspecified);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        if (content != null) {
            content.layout(left, top, right, bottom);
        }
        View headerView = header.getView();
        headerView.layout(left, top - headerView.getMeasuredHeight(), right, top);
        View footerView = footer.getView();
        footerView.layout(left, bottom, right, bottom + footerView.getMeasuredHeight());
        applySpinner();
    }

    private int headerHeight() {
        return Math.max(1, header.getView().getMeasuredHeight());
    }

    private int footerHeight() {
        return Math.max(1, footer.getView().getMeasuredHeight());
    }

    private void applySpinner() {
        ensureChildren();
        if (content != null) {
            content.setTranslationY(spinner > 0 && !enableHeaderTranslationContent ? 0 : spinner);
        }
        View headerView = header.getView();
        int shown = Math.max(spinner, 0);
        if (header.getSpinnerStyle() == SpinnerStyle.Scale) {
            headerView.setPivotY(headerView.getHeight());
            headerView.setScaleY(shown / (float) headerHeight());
        }
        headerView.setTranslationY(shown);
        View footerView = footer.getView();
        int shownUp = Math.min(spinner, 0);
        if (footer.getSpinnerStyle() == SpinnerStyle.Scale) {
            footerView.setPivotY(0);
            footerView.setScaleY(-shownUp / (float) footerHeight());
        }
        footerView.setTranslationY(shownUp);
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        header.onStateChanged(this, old, newState);
        footer.onStateChanged(this, old, newState);
    }

    private void moveSpinner(int value, boolean isDragging) {
        int old = spinner;
        spinner = value;
        applySpinner();
        if (isDragging) {
            if (value > 0) {
                setState(value >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else if (value < 0) {
                setState(-value >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
        // Only header pulling and releasing reach the multi-purpose listener here. The library
        // also reports footer moves, state changes, refresh and load more to that listener.
        if (multiPurposeListener != null && (value > 0 || old > 0)) {
            int h = headerHeight();
            int offset = Math.max(value, 0);
            if (isDragging) {
                multiPurposeListener.onHeaderPulling(header, offset / (float) h, offset, h, h);
            } else {
                multiPurposeListener.onHeaderReleasing(header, offset / (float) h, offset, h, h);
            }
        }
    }

    private void animateSpinner(int to) {
        if (animator != null) {
            animator.cancel();
        }
        if (spinner == to) {
            return;
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.start();
    }

    private boolean canPullDown() {
        return enableRefresh && state == RefreshState.None && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return enableLoadMore && state == RefreshState.None && content != null && !content.canScrollVertically(1)
                && (enableLoadMoreWhenContentNotFull || content.canScrollVertically(-1));
    }

    private boolean startDragIfPulled(float y) {
        float dy = y - downY;
        if (dy > touchSlop && canPullDown()) {
            pullingDown = true;
        } else if (dy < -touchSlop && canPullUp()) {
            pullingDown = false;
        } else {
            return false;
        }
        dragging = true;
        downY = y;
        return true;
    }

    /**
     * Pulls are caught only through intercept and touch events. The library also handles its own
     * touches in dispatchTouchEvent and takes nested scrolling from its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startDragIfPulled(ev.getY());
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDragIfPulled(ev.getY())) {
                    return true;
                }
                // The pull is half the finger's travel with no cap, so 120 px of travel opens 60
                // px. The library damps the pull beyond the header height and limits it to a
                // multiple of that height.
                int value = (int) ((ev.getY() - downY) * DRAG_RATE);
                moveSpinner(pullingDown ? Math.max(value, 0) : Math.min(value, 0), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad && !noMoreData) {
            startLoadMore();
        } else {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight());
        if (refreshListener != null) {
            // The listener runs as soon as the header starts opening. The library calls it only
            // once the opening animation has ended.
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight());
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean autoRefresh() {
        ensureChildren();
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        ensureChildren();
        if (!enableLoadMore || noMoreData || state != RefreshState.None) {
            return false;
        }
        startLoadMore();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing) {
                    setState(RefreshState.RefreshFinish);
                    closeAfter(header.onFinish(SmartRefreshLayout.this, true));
                }
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMore) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Loading) {
                    setState(RefreshState.LoadFinish);
                    int shown = footer.onFinish(SmartRefreshLayout.this, success);
                    if (noMore) {
                        setNoMoreData(true);
                    }
                    closeAfter(shown);
                } else if (noMore) {
                    setNoMoreData(true);
                }
            }
        }, Math.max(delayed, 0));
        return this;
    }

    private void closeAfter(int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.None);
                animateSpinner(0);
            }
        }, delay);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        ensureChildren();
        this.noMoreData = noMoreData;
        footer.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        ensureChildren();
        return header;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        ensureChildren();
        return footer;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        // No fling bounce is drawn here, so there is nothing to switch.
        return this;
    }

    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        enableHeaderTranslationContent = enabled;
        applySpinner();
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColors(int... colors) {
        ensureChildren();
        header.setPrimaryColors(colors);
        footer.setPrimaryColors(colors);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }
}
