/*
 * Null-tolerant list checks that treat null as an empty list of size 0.
 */
package library.util.common;

import java.util.List;

/**
 * 列表判空与计数，null 按空列表处理。
 */
public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
