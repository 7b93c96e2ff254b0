// Stand-in for SmartRefreshLayout's ClassicsHeader (pull-to-refresh library, not served): status
// text with arrow/spinner and the last update time.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {
    private final TextView lastUpdateText;
    private DateFormat timeFormat = new SimpleDateFormat("上次更新 M-d HH:mm", Locale.CHINA);
    /**
     * In this stub the last update time starts at construction and lives only in this object,
     * unlike the library's header, which keeps it in SharedPreferences across launches.
     */
    private Date lastTime = new Date();

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastUpdateText = new TextView(context);
        lastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        lastUpdateText.setTextColor(0xff999999);
        textLayout.addView(lastUpdateText);
        lastUpdateText.setText(timeFormat.format(lastTime));
        showStatus("下拉可以刷新", "↓", false);
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        timeFormat = format;
        lastUpdateText.setText(format.format(lastTime));
        return this;
    }

    @Override
    protected void setAccentColor(int color) {
        super.setAccentColor(color);
        lastUpdateText.setTextColor(color);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                showStatus("下拉可以刷新", "↓", false);
                break;
            case ReleaseToRefresh:
                showStatus("释放立即刷新", "↑", false);
                break;
            case Refreshing:
                showStatus("正在刷新...", null, true);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        super.onFinish(refreshLayout, success);
        titleText.setText(success ? "刷新完成" : "刷新失败");
        if (success) {
            lastTime = new Date();
            lastUpdateText.setText(timeFormat.format(lastTime));
        }
        // The finished text always stays 400 ms in this stub; the library's header lets
        // setFinishDuration change it.
        return 400;
    }
}
