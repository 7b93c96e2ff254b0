/*
 * Keeps a parent's touch interception off for horizontal drags on this list and hands vertical
 * drags back to the parent. On DOWN it records the start point and disallows interception. On any
 * MOVE whose vertical distance from that point exceeds the horizontal distance, it allows
 * interception again so the parent can claim the gesture.
 */
package com.peltebex.app.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在竖直列表里的横向列表：横向拖动时不让父列表拦截，竖直拖动交还给父列表
 */
public class NestScrollRecyclerView extends RecyclerView {

    private float downX;
    private float downY;

    public NestScrollRecyclerView(Context context) {
        super(context);
    }

    public NestScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
