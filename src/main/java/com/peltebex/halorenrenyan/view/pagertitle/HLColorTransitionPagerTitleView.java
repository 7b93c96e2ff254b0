/*
 * Changes the title's text color as a page scrolls in or out, blending normalColor and
 * selectedColor from HLSimplePagerTitleView. onSelected and onDeselected do nothing, so only the
 * enter and leave callbacks set the color.
 */
package com.peltebex.halorenrenyan.view.pagertitle;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;

/**
 * 滚动时，颜色渐变的IPagerTitleView
 */
public class HLColorTransitionPagerTitleView extends HLSimplePagerTitleView {

    public HLColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { // 进入
        // enterPercent 0 gives normalColor and 1 gives selectedColor. At 0.5 the title gets the
        // ARGB midpoint of the two.
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { // 离开
        // This runs the same blend in reverse. leavePercent 0 keeps selectedColor, and 1 gives
        // normalColor.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, selectedColor, normalColor));
    }
}
