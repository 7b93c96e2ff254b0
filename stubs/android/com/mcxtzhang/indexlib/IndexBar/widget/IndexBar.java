// Stand-in for SuspensionIndexBar's IndexBar (index bar library, not served): a vertical strip of
// index letters; touching a letter shows it in the hint TextView and scrolls the list to the first
// item under it.
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndexBar extends View {
    private static final List<String> ALL_INDEXES = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> indexes = new ArrayList<>(ALL_INDEXES);
    private List<? extends BaseIndexPinyinBean> sourceDatas;
    private TextView pressedShowTextView;
    private boolean needRealIndex;
    private LinearLayoutManager layoutManager;
    private int headerViewCount;
    private int pressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setColor(0xff666666);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        pressedShowTextView = textView;
        return this;
    }

    /** true: only the letters the data uses; false: A-Z and #. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        updateIndexes();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /** Rows before the data in the list. */
    public IndexBar setHeaderViewCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    /**
     * The library's setmSourceDatas also fills in each item's pinyin and sorts the list; this stub
     * does neither, so in real-index mode the letters come in the list's own order, and a touched
     * letter scrolls to its first item in that order.
     */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        sourceDatas = datas;
        updateIndexes();
        invalidate();
        return this;
    }

    private void updateIndexes() {
        indexes.clear();
        if (!needRealIndex || sourceDatas == null) {
            indexes.addAll(ALL_INDEXES);
            return;
        }
        for (BaseIndexPinyinBean bean : sourceDatas) {
            String tag = bean.getBaseIndexTag();
            if (tag != null && !indexes.contains(tag)) {
                indexes.add(tag);
            }
        }
    }

    private float rowHeight() {
        return indexes.isEmpty() ? 0 : (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < indexes.size(); i++) {
            float baseline = getPaddingTop() + row * i + row / 2f - (metrics.ascent + metrics.descent) / 2f;
            paint.setFakeBoldText(i == pressedIndex);
            canvas.drawText(indexes.get(i), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float row = rowHeight();
                if (row <= 0) {
                    return true;
                }
                int index = (int) ((event.getY() - getPaddingTop()) / row);
                index = Math.max(0, Math.min(indexes.size() - 1, index));
                if (index != pressedIndex) {
                    pressedIndex = index;
                    onIndexPressed(indexes.get(index));
                    invalidate();
                }
                return true;
            default:
                pressedIndex = -1;
                if (pressedShowTextView != null) {
                    pressedShowTextView.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
    }

    private void onIndexPressed(String tag) {
        if (pressedShowTextView != null) {
            pressedShowTextView.setVisibility(VISIBLE);
            pressedShowTextView.setText(tag);
        }
        if (layoutManager == null || sourceDatas == null) {
            return;
        }
        for (int i = 0; i < sourceDatas.size(); i++) {
            if (tag.equals(sourceDatas.get(i).getBaseIndexTag())) {
                layoutManager.scrollToPositionWithOffset(i + headerViewCount, 0);
                return;
            }
        }
    }
}
