/*
 * Keeps ColorTransitionPagerTitleView's color change and also scales the title between minScale
 * and full size as pages scroll. minScale defaults to 0.75 and is read or changed through
 * getMinScale and setMinScale.
 */
package com.peltebex.halorenrenyan.view.pagertitle;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private float minScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight); // 实现颜色渐变
        // Scale rises linearly from minScale to 1. For example, minScale 0.6 and enterPercent 0.25
        // give 0.6 + 0.4 × 0.25 = 0.7.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { // 实现颜色渐变
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Scale drops linearly from 1 to minScale. For example, minScale 0.6 and leavePercent 0.25
        // give 1 − 0.4 × 0.25 = 0.9.
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * The value is not checked. A minScale above 1 would make entering titles shrink and leaving
     * titles grow.
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
