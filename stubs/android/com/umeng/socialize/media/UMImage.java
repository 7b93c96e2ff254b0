// Stand-in for the share SDK's image media (com.umeng.socialize.media.UMImage): a local file path or an
// image URL.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final String source;

    public UMImage(Context context, String source) {
        this.source = source;
    }

    /** The image as a local file, or null when it is not one. */
    public File asFile() {
        if (source == null || source.isEmpty()) {
            return null;
        }
        File file = new File(source.startsWith("file://") ? source.substring("file://".length()) : source);
        return file.isFile() ? file : null;
    }

    /** The image as a web address, or null when it is not one. */
    public String asUrl() {
        return source != null && (source.startsWith("http://") || source.startsWith("https://")) ? source : null;
    }
}
