/*
 * Subclass of LinearLayoutManager that only forwards two constructors and adds no behaviour of its
 * own.
 */
package com.peltebex.app.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 项目统一使用的线性布局管理器
 */
public class HLLinearLayoutManager extends LinearLayoutManager {

    public HLLinearLayoutManager(Context context) {
        super(context);
    }

    public HLLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
