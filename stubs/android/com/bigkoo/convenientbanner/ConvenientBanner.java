// Stand-in for ConvenientBanner (banner pager library, not served): a horizontal paging
// RecyclerView of Holder pages with a row of indicator dots at the bottom. Pages turn on a Handler
// timer (startTurning), loop when setCanLoop(true), and a tap reports the page's list index.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    /** Rounds of the list laid end to end while looping; paging starts in the middle round. */
    private static final int LOOP_ROUNDS = 1000;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final LinearLayout loPageTurningPoint;
    private final PageAdapter adapter = new PageAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator creator;
    private boolean canLoop = true;
    private boolean canTurn;
    private boolean turning;
    private long turningTime;
    private int[] indicatorIds;
    private int indicatorPadding;
    private int currentIndex;
    private OnItemClickListener itemClickListener;
    private OnPageChangeListener pageChangeListener;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning || data.size() < 2) {
                return;
            }
            int position = currentPosition();
            if (looping()) {
                pager.smoothScrollToPosition(position + 1);
            } else if (position + 1 < data.size()) {
                pager.smoothScrollToPosition(position + 1);
            } else {
                pager.scrollToPosition(0);
                selectIndex(0);
            }
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to RelativeLayout, so looping always starts on and only setCanLoop
     * changes it. ConvenientBanner instead reads its app:canLoop layout attribute here.
     */
    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(adapter);
        snapHelper.attachToRecyclerView(pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loPageTurningPoint = new LinearLayout(context);
        loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.addRule(CENTER_HORIZONTAL);
        pointParams.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(loPageTurningPoint, pointParams);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(recyclerView, newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !data.isEmpty()) {
                    selectIndex(currentPosition() % data.size());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (pageChangeListener != null) {
                    pageChangeListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    private boolean looping() {
        return canLoop && data.size() > 1;
    }

    private int currentPosition() {
        View snap = snapHelper.findSnapView(layoutManager);
        return snap == null ? layoutManager.findFirstVisibleItemPosition() : layoutManager.getPosition(snap);
    }

    /** Shows page index (of the list) without animation. */
    private void jumpTo(int index) {
        int position = looping() ? data.size() * (LOOP_ROUNDS / 2) + index : index;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    private void selectIndex(int index) {
        if (index < 0 || index == currentIndex) {
            return;
        }
        currentIndex = index;
        updatePoints();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(index);
        }
    }

    private void updatePoints() {
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < loPageTurningPoint.getChildCount(); i++) {
            ((ImageView) loPageTurningPoint.getChildAt(i)).setImageResource(i == currentIndex ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        creator = holderCreator;
        data = datas == null ? new ArrayList<T>() : datas;
        currentIndex = 0;
        adapter.notifyDataSetChanged();
        jumpTo(0);
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds, indicatorPadding);
        }
        return this;
    }

    /**
     * ids[0] is the dot of other pages, ids[1] the dot of the page shown; padding is put on both
     * sides of each dot.
     */
    public ConvenientBanner setPageIndicator(int[] ids, int padding) {
        indicatorIds = ids;
        indicatorPadding = padding;
        loPageTurningPoint.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(padding, 0, padding, 0);
            loPageTurningPoint.addView(point);
        }
        updatePoints();
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        loPageTurningPoint.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        if (this.canLoop != canLoop) {
            this.canLoop = canLoop;
            adapter.notifyDataSetChanged();
            jumpTo(currentIndex);
        }
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        handler.removeCallbacks(turnTask);
        canTurn = true;
        turning = true;
        turningTime = autoTurningTime;
        handler.postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        canTurn = false;
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
        return this;
    }

    public ViewGroup getLoPageTurningPoint() {
        return loPageTurningPoint;
    }

    /** A finger on the banner pauses turning; lifting it starts the timer again. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (canTurn && action == MotionEvent.ACTION_DOWN) {
            turning = false;
            handler.removeCallbacks(turnTask);
        } else if (canTurn && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            startTurning(turningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, turningTime);
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View page = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return creator.createHolder(page);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final int index = position % data.size();
            holder.updateUI(data.get(index));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if (creator == null || data.isEmpty()) {
                return 0;
            }
            return looping() ? data.size() * LOOP_ROUNDS : data.size();
        }
    }
}
