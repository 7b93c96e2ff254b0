/*
 * Walks the internal and external cache directories recursively, either summing file sizes into a
 * readable total or deleting everything below them. A missing external cache directory (null)
 * counts as empty.
 */
package library.util.fileutil;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存目录（内部 cacheDir 和外部缓存目录）的大小统计与清空。
 */
public class CacheManager {

    /**
     * 例如 "0K"、"12.5K"、"3.20M"。
     */
    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        double kb = size / 1024.0;
        // Thresholds use 1024: 512 bytes gives "0K", 12,800 bytes gives "12.5K" and 3,355,443
        // bytes gives "3.20M". Locale.US keeps a dot as the decimal separator.
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", mb / 1024);
    }

    /**
     * 删除两个缓存目录里的内容，目录本身保留。
     */
    public static void clearAllCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete cannot remove a directory that still
            // has contents.
            clear(child);
            child.delete();
        }
    }
}
