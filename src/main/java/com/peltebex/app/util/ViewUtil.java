/*
 * Casts findViewById's result to the caller's type, so a wrong type fails with ClassCastException
 * at the assignment.
 */
package com.peltebex.app.util;

import android.view.View;

/**
 * 查找控件，根布局为空或没有该 id 时返回 null
 */
public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        if (root == null) {
            return null;
        }
        return (T) root.findViewById(id);
    }
}
