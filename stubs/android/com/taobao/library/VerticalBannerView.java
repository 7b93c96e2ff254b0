// Stand-in for VerticalBannerView (vertical banner library, not served): shows one adapter item at
// a time and, on a timer, slides it up to reveal the next, cycling through the items.
package com.taobao.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class VerticalBannerView extends LinearLayout {
    /**
     * The gap and the slide duration are fixed in this stub and the attributes passed to the
     * constructor are ignored, whereas the library reads them from its gap and animDuration XML
     * attributes.
     */
    private static final long GAP = 4000;
    private static final long ANIM_DURATION = 800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter adapter;
    private View shownView;
    private View nextView;
    private int position;
    private boolean started;

    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            flip();
        }
    };

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(BaseBannerAdapter adapter) {
        stop();
        this.adapter = adapter;
        removeAllViews();
        position = 0;
        if (adapter.getCount() == 0) {
            return;
        }
        shownView = adapter.getView(this);
        nextView = adapter.getView(this);
        adapter.setItem(shownView, adapter.getItem(0));
        adapter.setItem(nextView, adapter.getItem(1 % adapter.getCount()));
        addView(shownView);
        addView(nextView);
    }

    /** One item tall: each item view gets the height of the banner (or of the first item). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0) {
            return;
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : getChildAt(0).getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public void start() {
        if (adapter != null && adapter.getCount() > 1 && !started) {
            started = true;
            handler.postDelayed(flipTask, GAP);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(flipTask);
    }

    private void flip() {
        if (!started || adapter == null || adapter.getCount() < 2) {
            return;
        }
        float distance = shownView.getHeight();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(shownView, "translationY", 0, -distance),
                ObjectAnimator.ofFloat(nextView, "translationY", 0, -distance));
        set.setDuration(ANIM_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @SuppressWarnings("unchecked")
            @Override
            public void onAnimationEnd(Animator animation) {
                position = (position + 1) % adapter.getCount();
                View passed = shownView;
                shownView = nextView;
                nextView = passed;
                removeView(passed);
                shownView.setTranslationY(0);
                passed.setTranslationY(0);
                adapter.setItem(passed, adapter.getItem((position + 1) % adapter.getCount()));
                addView(passed);
                if (started) {
                    handler.postDelayed(flipTask, GAP);
                }
            }
        });
        set.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(flipTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            handler.removeCallbacks(flipTask);
            handler.postDelayed(flipTask, GAP);
        }
    }
}
