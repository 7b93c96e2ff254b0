/*
 * Builds a fixed-height title bar in code: a square left image, a centred single-line title and a
 * bottom divider, all children of one FrameLayout. The title text comes from the android:text
 * attribute at construction. onMeasure forces the height to top padding plus 48dp plus the divider
 * height, so both setImmersive's padding and setDividerHeight change the bar's height.
 */
package com.peltebex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.app.R;
import com.peltebex.app.util.DisplayUtil;

/**
 * 标题栏：左侧返回图标、居中标题（布局里用 android:text 设置）、底部分割线；
 * 沉浸式时顶部留出状态栏高度
 */
public class TitleBar extends FrameLayout {

    private final ImageView leftImage;
    private final TextView titleView;
    private final View divider;
    /**
     * 48dp converted to pixels once at construction; used as the left image's width and height and
     * as the title's height.
     */
    private final int barHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = DisplayUtil.dp2px(context, 48);

        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        // Square, so the image is centred in a touch area as tall as the bar.
        addView(leftImage, new LayoutParams(barHeight, barHeight, Gravity.TOP | Gravity.START));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        divider = new View(context);
        // Starts 0px tall, so no divider shows until setDividerHeight is called.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // A missing attribute gives null and leaves the title empty.
        titleView.setText(a.getText(R.styleable.TitleBar_android_text));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored. For example, at density 3 with 72px of immersive
        // padding and a 1px divider, the bar is 72 + 144 + 1 = 217px.
        int height = getPaddingTop() + barHeight + divider.getLayoutParams().height;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * 沉浸式状态栏下，标题栏向下让出状态栏的高度
     */
    public void setImmersive(boolean immersive) {
        int top = immersive ? DisplayUtil.getStatusBarHeight(getContext()) : 0;
        // Only the top padding changes; the TOP-gravity icon and title move down by the status bar
        // height.
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * @param size 单位 sp
     */
    public void setTitleSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public void setDividerColor(int colorRes) {
        // Takes a colour resource id, not a colour value, unlike setTitleColor.
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * @param height 单位 px
     */
    public void setDividerHeight(int height) {
        // Changes the existing layout params in place, then requests layout so onMeasure picks up
        // the new height.
        divider.getLayoutParams().height = height;
        requestLayout();
    }
}
