// Stand-in for MagicIndicator's CommonNavigator (tab indicator library, not served): a horizontally
// scrolling row of titles from a CommonNavigatorAdapter with the adapter's indicator behind them.
// onPageSelected/onPageScrolled select the titles, blend their enter/leave progress and keep the
// current one in view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private final List<PositionData> positions = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean skimOver;
    private int currentIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /** How far each title has entered (0..1); NaN until first told. */
    private float[] enterLevels = new float[0];
    private float lastPositionSum;
    private boolean needsSync;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        FrameLayout layers = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        layers.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layers.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(layers, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** With skim-over, titles passed over by a long jump get enter/leave callbacks too. */
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    /**
     * Unlike the library, which observes the adapter for data changes and builds the titles when
     * attached to a MagicIndicator, this stub builds the titles and the indicator at once. It
     * rebuilds them only when setAdapter is called again.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        enterLevels = new float[count];
        Arrays.fill(enterLevels, Float.NaN);
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                View view = (View) title;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int width = params != null ? params.width : LayoutParams.WRAP_CONTENT;
                titleContainer.addView(view, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        needsSync = true;
        requestLayout();
    }

    private int count() {
        return titleContainer.getChildCount();
    }

    private IPagerTitleView titleAt(int index) {
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The library prepares positions on every layout. This stub does so only when the bounds
        // changed or after setAdapter, so a title whose text changes without a layout change keeps
        // its old positions.
        if (adapter == null || !(changed || needsSync)) {
            return;
        }
        needsSync = false;
        positions.clear();
        for (int i = 0; i < count(); i++) {
            positions.add(positionOf(titleContainer.getChildAt(i)));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelected(currentIndex);
        }
    }

    private static PositionData positionOf(View view) {
        PositionData data = new PositionData();
        data.mLeft = view.getLeft();
        data.mTop = view.getTop();
        data.mRight = view.getRight();
        data.mBottom = view.getBottom();
        data.mContentLeft = data.mLeft;
        data.mContentTop = data.mTop;
        data.mContentRight = data.mRight;
        data.mContentBottom = data.mBottom;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Paint paint = text.getPaint();
            int textWidth = (int) paint.measureText(text.getText().toString());
            Paint.FontMetrics metrics = paint.getFontMetrics();
            int textHeight = (int) (metrics.descent - metrics.ascent);
            data.mContentLeft = data.mLeft + (data.width() - textWidth) / 2;
            data.mContentRight = data.mContentLeft + textWidth;
            data.mContentTop = data.mTop + (data.height() - textHeight) / 2;
            data.mContentBottom = data.mContentTop + textHeight;
        }
        return data;
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        if (adapter == null) {
            return;
        }
        int total = count();
        for (int i = 0; i < total; i++) {
            if (i == position) {
                titleAt(i).onSelected(i, total);
            } else {
                titleAt(i).onDeselected(i, total);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            onPageScrolled(position, 0f, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        int total = count();
        float sum = position + positionOffset;
        boolean leftToRight = sum >= lastPositionSum;
        lastPositionSum = sum;
        for (int i = 0; i < total; i++) {
            float level = i == position ? 1f - positionOffset : (i == position + 1 ? positionOffset : 0f);
            float old = enterLevels[i];
            boolean near = Math.abs(i - currentIndex) <= 1 || (old > 0f);
            if (level == old || (!skimOver && !near && !Float.isNaN(old))) {
                continue;
            }
            if (Float.isNaN(old) ? level >= 1f : level > old) {
                titleAt(i).onEnter(i, total, level, leftToRight);
            } else {
                titleAt(i).onLeave(i, total, 1f - level, leftToRight);
            }
            enterLevels[i] = level;
        }
        scrollToTitle(position, positionOffset);
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /** Keeps the title being scrolled to in the middle of the row when the row is wider than the view. */
    private void scrollToTitle(int position, float offset) {
        if (position < 0 || position >= positions.size()) {
            return;
        }
        float center = positions.get(position).horizontalCenter();
        if (position + 1 < positions.size()) {
            center += (positions.get(position + 1).horizontalCenter() - center) * offset;
        }
        scrollView.scrollTo((int) (center - getWidth() / 2f), 0);
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
