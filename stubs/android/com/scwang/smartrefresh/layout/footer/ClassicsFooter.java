// Stand-in for SmartRefreshLayout's ClassicsFooter (pull-to-refresh library, not served): status
// text with arrow/spinner, and the "no more data" state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        showStatus("上拉加载更多", "↑", false);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                showStatus("上拉加载更多", "↑", false);
                break;
            case ReleaseToLoad:
                showStatus("释放立即加载", "↓", false);
                break;
            case Loading:
                showStatus("正在加载...", null, true);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        super.onFinish(refreshLayout, success);
        if (!noMoreData) {
            titleText.setText(success ? "加载完成" : "加载失败");
        }
        // The finished text always stays 400 ms in this stub, while the library lets
        // setFinishDuration change it.
        return 400;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            showStatus("没有更多数据了", null, false);
        } else {
            showStatus("上拉加载更多", "↑", false);
        }
        return true;
    }
}
