/*
 * Supplies scratch files in the app cache and turns picker URIs into readable local paths.
 * getFilePath reuses getTempFile for content URIs, so each such call leaves a new copy in the
 * cache.
 */
package com.peltebex.halorenrenyan.chat.utils;

import android.content.Context;
import android.net.Uri;

import com.peltebex.halorenrenyan.PelteBexApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天用到的文件：拍照、录音的临时文件，选择器返回的 Uri 转成本机路径
 */
public class FileUtil {

    public enum FileType {
        IMG(".jpg"), AUDIO(".amr"), FILE("");

        private final String suffix;

        FileType(String suffix) {
            this.suffix = suffix;
        }
    }

    /**
     * 应用缓存目录下的新文件，建不了时返回 null
     */
    public static File getTempFile(FileType type) {
        Context context = PelteBexApplication.getInstance();
        // The external cache is preferred; the internal cache is used when it is unavailable.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        try {
            // Names look like "img_<random>.jpg"; FILE has an empty suffix, so its copies carry no
            // extension.
            return File.createTempFile(type.name().toLowerCase() + "_", type.suffix, dir);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * file:// 直接取路径；content:// 先把内容复制到临时文件再返回它的路径
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = getTempFile(FileType.FILE);
        if (file == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null, and try-with-resources accepts a null resource, so
            // this check must come before any read.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
