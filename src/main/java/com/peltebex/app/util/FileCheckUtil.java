/*
 * Reports whether a non-empty path names an existing file or directory.
 */
package com.peltebex.app.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件检查
 */
public class FileCheckUtil {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
