/*
 * Attaches a PagerSnapHelper and a scroll listener to a RecyclerView, then after the first layout
 * jumps to the chosen card. On every scroll, and once after each jump, updateScale shrinks each
 * visible child's height by its distance from the list's center. The setters only store values, so
 * they must be called before attaching, and pagePadding and itemOffset must match the ones used to
 * size the cards.
 */
package library.view.speedrecyclerview.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向卡片列表一页一页地停靠，离中间越远的卡片按 scale 压得越矮（正中 1.0，偏出一张卡宽时为 scale）。
 * pagePadding、itemOffset 与条目用的 CardAdapterHelper 取值一致。
 */
public class CardScaleHelper {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;
    private float scale = 0.9f;
    private float pagePadding;
    private float itemOffset;
    private int currentItemPos;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPagePadding(float pagePadding) {
        this.pagePadding = pagePadding;
    }

    public void setItemOffset(float itemOffset) {
        this.itemOffset = itemOffset;
    }

    /**
     * 接到列表后先停在这一张。
     */
    public void setCurrentItemPos(int currentItemPos) {
        // The posted jump in attachToRecyclerView reads this field when it runs, so a value set
        // before that run is used.
        this.currentItemPos = currentItemPos;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                updateScale();
            }
        });
        // Posting defers the jump until the list has had a chance to lay out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(currentItemPos);
            }
        });
    }

    /**
     * 直接停到 position 这一张（居中）。
     */
    public void scrollToPosition(int position) {
        // Called before attaching, this only records the position, which the attach step then
        // scrolls to.
        currentItemPos = position;
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // 偏移量从卡片的外边距算起：第一张外边距已含居中留白，其余卡片左外边距为半个间隔
            int offset = position == 0 ? 0 : (int) (pagePadding / 2 + itemOffset);
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else {
            recyclerView.scrollToPosition(position);
        }
        // The scroll is applied on the next layout, so the scale update waits until the children
        // are in place.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                updateScale();
            }
        });
    }

    private void updateScale() {
        float center = recyclerView.getWidth() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Children not yet laid out have no width and are skipped, which also avoids dividing
            // by zero.
            if (child.getWidth() == 0) {
                continue;
            }
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            float fraction = Math.min(1f, distance / child.getWidth());
            // With scale 0.9, a card whose center is half a card width off center gets 1 - 0.1*0.5
            // = 0.95; only scaleY changes, so cards get shorter but not narrower.
            child.setScaleY(1f - (1f - scale) * fraction);
        }
    }
}
