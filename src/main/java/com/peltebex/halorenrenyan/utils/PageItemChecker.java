/*
 * Three position checks that report whether an item ends its page, its row or the last row of its
 * page; HorizontalPageLayoutManager implements them.
 */
package com.peltebex.halorenrenyan.utils;

public interface PageItemChecker {
    boolean isLastRowInPage(int position);

    boolean isLastColumn(int position);

    boolean isLastInPage(int position);
}
