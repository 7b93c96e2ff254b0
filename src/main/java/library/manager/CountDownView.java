/*
 * Adds a day label, found by the id tv_day among this view's children, to the hour view's display.
 * The label is hidden while less than one full day remains.
 */
package library.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltebex.halorenrenyan.R;

/**
 * CountDownViewHour 加上天数：剩余满一天时在时分秒前显示“N天”。
 */
public class CountDownView extends CountDownViewHour {
    private static final long DAY = 1000L * 60 * 60 * 24;

    public CountDownView(@NonNull Context context) {
        super(context);
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView dayView() {
        return (TextView) findViewById(R.id.tv_day);
    }

    /**
     * res 是天数的背景资源，paddingDp 是天数文字左右的留白（dp）。
     */
    public void setDayBackground(int res, int paddingDp) {
        TextView day = dayView();
        // Converts dp to pixels with the screen density and rounds, so 4dp at density 2.75 gives
        // 11px; the top and bottom padding stay unchanged.
        int padding = Math.round(paddingDp * getResources().getDisplayMetrics().density);
        day.setBackgroundResource(res);
        day.setPadding(padding, day.getPaddingTop(), padding, day.getPaddingBottom());
    }

    /**
     * time 为剩余毫秒数。
     */
    @Override
    public void setTime(long time) {
        super.setTime(time);
        // Integer division rounds down: 90,000,000 ms gives 1 day, while 86,399,999 ms gives 0 and
        // hides the label.
        long days = time / DAY;
        TextView day = dayView();
        day.setText(days + "天");
        day.setVisibility(days > 0 ? VISIBLE : GONE);
    }
}
