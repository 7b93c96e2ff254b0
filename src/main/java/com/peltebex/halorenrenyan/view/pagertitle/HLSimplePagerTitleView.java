/*
 * Single-line, centred tab label for the indicator's navigator that switches between two colours
 * on selection. The swipe-progress callbacks are empty, so the colour snaps rather than fading.
 */
package com.peltebex.halorenrenyan.view.pagertitle;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 文字标题：选中时显示 selectedColor，未选中时显示 normalColor
 */
public class HLSimplePagerTitleView extends TextView implements IPagerTitleView {
    /**
     * Neither colour is set in this class. Callers, or subclasses since the fields are protected,
     * must assign them before the first selection; otherwise both stay at the int default 0.
     */
    protected int selectedColor;
    protected int normalColor;

    public HLSimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // 10dp of horizontal padding, converted to pixels for this screen's density; a long title
        // is cut with an ellipsis at its end.
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
