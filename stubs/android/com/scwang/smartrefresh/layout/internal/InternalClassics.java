// Stand-in for SmartRefreshLayout's InternalClassics (pull-to-refresh library, not served): the
// shared look of ClassicsHeader/ClassicsFooter (arrow or spinner beside a status text), built in code.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

@SuppressWarnings("unchecked")
public abstract class InternalClassics<T extends InternalClassics> extends LinearLayout {
    protected final TextView arrowView;
    protected final ProgressBar progressView;
    protected final LinearLayout textLayout;
    protected final TextView titleText;
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public InternalClassics(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(14);
        setPadding(0, pad, 0, pad);
        // In this stub the arrow is a text glyph that is swapped between ↑ and ↓ and the spinner
        // is a stock ProgressBar, where the library draws both with its own drawables and rotates
        // the arrow.
        arrowView = new TextView(context);
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(dp(20), dp(20));
        iconParams.rightMargin = dp(12);
        arrowView.setGravity(Gravity.CENTER);
        addView(arrowView, iconParams);
        addView(progressView, new LayoutParams(iconParams));
        textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleText.setTextColor(0xff666666);
        textLayout.addView(titleText);
        addView(textLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public T setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return (T) this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    public View getView() {
        return this;
    }

    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            setAccentColor(colors[1]);
        }
    }

    protected void setAccentColor(int color) {
        arrowView.setTextColor(color);
        titleText.setTextColor(color);
    }

    /** Shows the spinner instead of the arrow (or neither when arrow is null). */
    protected void showStatus(String title, String arrow, boolean busy) {
        titleText.setText(title);
        progressView.setVisibility(busy ? VISIBLE : GONE);
        arrowView.setVisibility(!busy && arrow != null ? VISIBLE : GONE);
        if (arrow != null) {
            arrowView.setText(arrow);
        }
    }

    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progressView.setVisibility(GONE);
        arrowView.setVisibility(GONE);
        return 400;
    }
}
