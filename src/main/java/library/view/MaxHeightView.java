/*
 * FrameLayout that caps its own height at a share of the screen height by rewriting the height
 * spec before the normal measure.
 */
package library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 高度不超过屏幕高度乘以 mMaxRatio 的容器（弹出的筛选列表用它限高）；比例不大于 0 时不限。
 */
public class MaxHeightView extends FrameLayout {
    private float mMaxRatio;

    public MaxHeightView(Context context) {
        super(context);
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * requestLayout makes the new ratio take effect on the next measure pass.
     */
    public void setmMaxRatio(float maxRatio) {
        this.mMaxRatio = maxRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxRatio > 0) {
            int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * mMaxRatio);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // With a 1920 px screen and ratio 0.5 the cap is 960: an AT_MOST 1500 or UNSPECIFIED
            // spec becomes AT_MOST 960, while an EXACTLY 800 is kept; an EXACTLY spec over the cap
            // also becomes AT_MOST, so the view may end up shorter than the cap.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
