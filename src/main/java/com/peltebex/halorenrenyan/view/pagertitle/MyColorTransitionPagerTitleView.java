/*
 * Keeps ColorTransitionPagerTitleView's color blending and switches the typeface with the scroll
 * direction. Any enter callback makes the title bold, and any leave callback resets it to the
 * default face.
 */
package com.peltebex.halorenrenyan.view.pagertitle;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 滚动时，颜色渐变的IPagerTitleView
 */
public class MyColorTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    public MyColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // This runs at every enterPercent, so a title becomes bold as soon as it starts entering,
        // even at 0.01.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { // 离开
        super.onLeave(index, totalCount, leavePercent, leftToRight); // 实现颜色渐变
        // Likewise, any leave callback drops the bold face at once, whatever leavePercent is.
        setTypeface(Typeface.DEFAULT);
    }
}
