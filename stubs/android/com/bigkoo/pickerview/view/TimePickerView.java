// Stand-in for Android-PickerView's TimePickerView (time picker library, not served): one number
// wheel per date field chosen with setType, kept inside the range; returnData() hands the chosen
// Date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.isDialog, builder.outSideCancelable);
        options = builder;
        start = builder.startDate != null ? builder.startDate : yearStart(1900);
        end = builder.endDate != null ? builder.endDate : yearStart(2100);
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        } else {
            contentContainer.addView(defaultTopBar());
        }
        contentContainer.addView(divider());
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (builder.type == null || i >= builder.type.length || !builder.type[i]) {
                continue;
            }
            wheels[i] = wheel(i);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (builder.centerLabel && builder.labels[i] != null) {
                TextView label = new TextView(context);
                label.setText(builder.labels[i]);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
                row.addView(label);
            }
        }
        contentContainer.addView(row);
        contentContainer.addView(divider());
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    private static Calendar yearStart(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, 0, 1);
        return calendar;
    }

    private View defaultTopBar() {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消");
        TextView title = barText(options.titleText);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        return bar;
    }

    private TextView barText(String text) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setText(text);
        return view;
    }

    private View divider() {
        View line = new View(context);
        line.setBackgroundColor(options.dividerColor);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private NumberPicker wheel(final int field) {
        // Each wheel here is Android's NumberPicker, while the library draws its own wheel view,
        // so the look and scrolling differ from the real picker.
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(field == 3 ? 23 : 59);
        picker.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        if (!options.centerLabel && options.labels[field] != null) {
            final String label = options.labels[field];
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
        }
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                if (field < 2) {
                    updateRanges();
                }
            }
        });
        return picker;
    }

    private int value(int field, Calendar fallback) {
        if (wheels[field] == null) {
            return fallback.get(FIELDS[field]) + (field == 1 ? 1 : 0);
        }
        return wheels[field].getValue();
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        if (picker == null) {
            return;
        }
        int value = picker.getValue();
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    /** Limits month and day wheels to the chosen year/month and to the start..end range. */
    private void updateRanges() {
        setRange(wheels[0], start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        int year = value(0, start);
        int minMonth = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        setRange(wheels[1], minMonth, maxMonth);
        int month = value(1, start);
        Calendar first = yearStart(year);
        first.set(Calendar.MONTH, month - 1);
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean startMonth = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1;
        boolean endMonth = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1;
        setRange(wheels[2], startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? Math.min(days, end.get(Calendar.DAY_OF_MONTH)) : days);
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) {
                continue;
            }
            if (i < 3) {
                updateRanges();
            }
            int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            wheels[i].setValue(Math.max(wheels[i].getMinValue(), Math.min(wheels[i].getMaxValue(), value)));
        }
        updateRanges();
    }

    /** The date on the wheels; fields without a wheel are taken from the range start (time: 0). */
    public void returnData() {
        if (options.timeSelectListener == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(value(0, start), value(1, start) - 1, 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(value(2, start), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < 6; i++) {
            calendar.set(FIELDS[i], wheels[i] == null ? 0 : wheels[i].getValue());
        }
        Date date = calendar.getTime();
        options.timeSelectListener.onTimeSelect(date, contentContainer);
    }
}
