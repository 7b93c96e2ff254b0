/*
 * A countdown display built from one inflated layout: hour, minute and second text views, two
 * separators between them, and a day view. Every constructor runs initViews, which gathers the
 * three time views and the two separators into lists. The styling setters then loop over those
 * lists to apply color, size, typeface, padding or background to each view. setTime splits a
 * millisecond duration into zero-padded hour, minute and second text.
 */
package library.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peltebex.halorenrenyan.R;

import java.util.ArrayList;
import java.util.List;

public class CountDownViewHour extends FrameLayout {
    private TextView hourView, firstSeparator, minuteView, secondSeparator, secondView, dayView;
    /**
     * Filled in hour, minute, second order, so setTimeBackgroundAt uses pos 0 for hours, 1 for
     * minutes and 2 for seconds.
     */
    private List<TextView> timeViews = new ArrayList<>();
    private List<TextView> separatorViews = new ArrayList<>();

    public CountDownViewHour(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CountDownViewHour(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CountDownViewHour(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        // Inflated without attaching, so the lookups below run on the detached tree before addView
        // places it inside this frame.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_count_down_hour, this, false);

        hourView = (TextView) rootView.findViewById(R.id.tv_hour);
        firstSeparator = (TextView) rootView.findViewById(R.id.tv_f1);
        minuteView = (TextView) rootView.findViewById(R.id.tv_min);
        secondSeparator = (TextView) rootView.findViewById(R.id.tv_f2);
        secondView = (TextView) rootView.findViewById(R.id.tv_sec);
        dayView = (TextView) rootView.findViewById(R.id.tv_day);

        timeViews.add(hourView);
        timeViews.add(minuteView);
        timeViews.add(secondView);

        separatorViews.add(firstSeparator);
        separatorViews.add(secondSeparator);
        addView(rootView);
    }

    public void setTimeBackgroundAt(int res, int pos) {
        // A pos of 3 or more is ignored rather than throwing.
        if (timeViews.size() > pos) {
            timeViews.get(pos).setBackgroundResource(res);
        }
    }

    public void setTimePadding(int left, int top, int right, int bottom) {
        for (TextView view : timeViews) {
            view.setPadding(left, top, right, bottom);
        }
    }

    public void setDayColor(int color) {
        // color is a color resource id that ContextCompat resolves, not a raw ARGB value; the same
        // holds for setFColor and setTimeColor.
        dayView.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void setDaySize(int size) {
        dayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setDaySizePx(int px) {
        dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setFColor(int color) {
        for (TextView view : separatorViews) {
            view.setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }

    /**
     * For example, 90061000 ms gives rDay 1 and a remainder of 3661000 within the day. That is 1
     * hour, then 61000 ms, which is 1 minute and 1 second, shown as "01", "01", "01". Whole days
     * drop out of the hour field, and the day count is not written into dayView.
     */
    public void setTime(long time) {
        long rDay = time / (1000 * 60 * 60 * 24);
        long rHour = (time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
        String hour = String.valueOf(rHour < 10 ? "0" + rHour : rHour);
        long rMinute = time % (1000 * 60 * 60) / (1000 * 60);
        String min = String.valueOf(rMinute < 10 ? "0" + rMinute : rMinute);
        long rSecond = time % (1000 * 60) / 1000;
        String sec = String.valueOf(rSecond < 10 ? "0" + rSecond : rSecond);

        hourView.setText(hour);
        minuteView.setText(min);
        secondView.setText(sec);

        // This only hides the day view; nothing in this method makes it visible again.
        if (rDay == 0) {
            dayView.setVisibility(GONE);
        }
    }

    public void setTimeBackground(int res) {
        for (TextView view : timeViews) {
            view.setBackgroundResource(res);
        }
    }

    public void setTimeBold(boolean isBold) {
        for (TextView view : timeViews) {
            // Style 1 is Typeface.BOLD. Separators get the same weight so they match the digits.
            view.setTypeface(isBold ? Typeface.defaultFromStyle(1) : Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        for (TextView view : separatorViews) {
            view.setTypeface(isBold ? Typeface.defaultFromStyle(1) : Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void setTimeColor(int color) {
        for (TextView view : timeViews) {
            view.setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }

    /**
     * Separators are sized along with the digits in dip, but their color comes only from
     * setFColor.
     */
    public void setTimeSize(int size) {
        for (TextView view : timeViews) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        for (TextView view : separatorViews) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    /**
     * Same as setTimeSize, but the value is in raw pixels.
     */
    public void setTimeSizePx(int px) {
        for (TextView view : timeViews) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
        for (TextView view : separatorViews) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

}
