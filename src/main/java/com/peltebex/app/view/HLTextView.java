/*
 * Subclass of TextView that forwards its three constructors unchanged, so it behaves like a plain
 * TextView and accepts the same XML attributes.
 */
package com.peltebex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 项目统一使用的文本控件
 */
public class HLTextView extends TextView {

    public HLTextView(Context context) {
        super(context);
    }

    public HLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
