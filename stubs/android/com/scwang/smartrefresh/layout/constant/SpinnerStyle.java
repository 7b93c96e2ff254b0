// Stand-in for SmartRefreshLayout's SpinnerStyle (pull-to-refresh library, not served): how a
// header/footer shows in the gap opened by a pull.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves with the content. */
    Translate,
    /** Stretches to fill the opened gap. */
    Scale
}
