/*
 * Renders a countdown as zero-padded hour, minute and second text views, plus a day label that
 * appears only when at least one whole day remains. All three constructors inflate the same
 * layout. initViews groups the digit views and the two separators into lists so the styling
 * setters can restyle each group in one loop.
 */
package com.peltebex.halorenrenyan.homepage.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;

import java.util.ArrayList;
import java.util.List;

public class HomeCountDownView extends FrameLayout {
    public HomeCountDownView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HomeCountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeCountDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private TextView hourView;
    private TextView separatorView1;
    private TextView minuteView;
    private TextView separatorView2;
    private TextView secondView;
    private TextView dayView;

    private List<TextView> timeViews = new ArrayList<>();
    private List<TextView> separatorViews = new ArrayList<>();

    private void initViews() {
        // The layout is inflated without attaching so the finder calls run on its own root. That
        // root is then added as the only child.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_count_down_home, this, false);
        hourView = (TextView) rootView.findViewById(R.id.tv_hour);
        separatorView1 = (TextView) rootView.findViewById(R.id.tv_f1);
        minuteView = (TextView) rootView.findViewById(R.id.tv_min);
        separatorView2 = (TextView) rootView.findViewById(R.id.tv_f2);
        secondView = (TextView) rootView.findViewById(R.id.tv_sec);
        dayView = (TextView) rootView.findViewById(R.id.tv_day);
        timeViews.add(hourView);
        timeViews.add(minuteView);
        timeViews.add(secondView);
        separatorViews.add(separatorView1);
        separatorViews.add(separatorView2);
        addView(rootView);
    }

    /**
     * The color argument is a color resource id, resolved through ContextCompat, and is applied
     * only to the two separators.
     */
    public void setFColor(int color) {
        for (TextView textView : separatorViews) {
            textView.setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }

    /**
     * The input is in milliseconds, and hours wrap at 24 because whole days go to the day label.
     * For example, 90061000 ms gives 1 day, "01" hours, "01" minutes, "01" seconds and the day
     * label "1天". Any value under 86400000 ms hides the day label.
     */
    public void setTime(long mRemainTime) {
        long day = mRemainTime / 1000 / 60 / 60 / 24;
        long hour = mRemainTime / 1000 / 60 / 60 % 24;
        // Values below 10 get a leading "0", so 7 becomes "07".
        String hourValue = String.valueOf(hour >= 10 ? hour : "0" + hour);
        long minute = mRemainTime / 1000 / 60 % 60;
        String minuteValue = String.valueOf(minute >= 10 ? minute : "0" + minute);
        long second = mRemainTime / 1000 % 60;
        String secondValue = String.valueOf(second >= 10 ? second : "0" + second);
        hourView.setText(hourValue);
        minuteView.setText(minuteValue);
        secondView.setText(secondValue);
        if (day != 0) {
            dayView.setVisibility(VISIBLE);
            dayView.setText(String.valueOf(day + "天"));
        } else {
            dayView.setVisibility(GONE);
        }
    }

    /**
     * The resource id is applied as the background of the hour, minute and second views only.
     */
    public void setTimeBackground(int resource) {
        for (TextView textView : timeViews) {
            textView.setBackgroundResource(resource);
        }
    }

    public void setTimeColor(int color) {
        for (TextView textView : timeViews) {
            textView.setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }

    /**
     * The size is in dip and applies to both the digits and the separators, so they stay the same
     * height.
     */
    public void setTimeSize(int size) {
        for (TextView textView : timeViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        for (TextView textView : separatorViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }
}
