/*
 * Draws one drawable under the tabs of a MagicIndicator navigator. onPositionDataProvide stores
 * each tab's PositionData, and onPageScrolled blends the current and next tab's edges by the
 * scroll fraction into left and right. onDraw places the drawable between those edges,
 * drawableHeight tall and yOffset above the bottom. The mode decides which edges leftOf and
 * rightOf read.
 */
package com.peltebex.halorenrenyan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * 用一张图作指示器，画在标题下方，随 ViewPager 滑动在两个标题间移动。
 * mode: 0 与标题同宽，1 与文字同宽，2 固定宽度 drawableWidth（居中）。
 */
public class DrawableIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float drawableWidth;
    private float drawableHeight;
    private float yOffset;
    private Drawable indicatorDrawable;
    /**
     * Until the navigator supplies this list, onPageScrolled does nothing and onDraw skips
     * drawing, because left and right are both still 0.
     */
    private List<PositionData> positions;
    private float left;
    private float right;

    public DrawableIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDrawableWidth(float drawableWidth) {
        this.drawableWidth = drawableWidth;
    }

    public void setDrawableHeight(float drawableHeight) {
        this.drawableHeight = drawableHeight;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * Unlike the other setters, this one redraws at once; mode and size changes show at the next
     * scroll or redraw.
     */
    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
        invalidate();
    }

    /**
     * In MODE_EXACTLY the edges sit drawableWidth/2 either side of the tab centre, so centre 100
     * and width 40 give 80 to 120. Any mode other than 1 or 2 uses the full tab edges.
     */
    private float leftOf(PositionData data) {
        if (mode == MODE_WRAP_CONTENT) {
            return data.mContentLeft;
        }
        if (mode == MODE_EXACTLY) {
            return data.horizontalCenter() - drawableWidth / 2;
        }
        return data.mLeft;
    }

    private float rightOf(PositionData data) {
        if (mode == MODE_WRAP_CONTENT) {
            return data.mContentRight;
        }
        if (mode == MODE_EXACTLY) {
            return data.horizontalCenter() + drawableWidth / 2;
        }
        return data.mRight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Both indexes are clamped into the list, so on the last tab current and next are the same
        // and the indicator stays put.
        PositionData current = positions.get(Math.max(0, Math.min(position, positions.size() - 1)));
        PositionData next = positions.get(Math.max(0, Math.min(position + 1, positions.size() - 1)));
        // The blend is linear: edges 0 to 200 and 200 to 400 at offset 0.5 give 100 to 300.
        left = leftOf(current) + (leftOf(next) - leftOf(current)) * positionOffset;
        right = rightOf(current) + (rightOf(next) - rightOf(current)) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This check also skips drawing for a zero or negative width.
        if (indicatorDrawable == null || right <= left) {
            return;
        }
        // For example, height 50, yOffset 4 and drawableHeight 6 give bounds from y 40 to 46.
        int bottom = (int) (getHeight() - yOffset);
        indicatorDrawable.setBounds((int) left, (int) (bottom - drawableHeight), (int) right, bottom);
        indicatorDrawable.draw(canvas);
    }
}
