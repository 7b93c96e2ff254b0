/*
 * Callback that receives the clicked list item itself rather than its position.
 */
package library.util;

/**
 * 列表条目的点击回调。
 */
public interface ItemClickListener<T> {
    void onItemClick(T item);
}
