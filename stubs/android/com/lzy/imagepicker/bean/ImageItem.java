// Stand-in for ImagePicker's ImageItem (image picker library, not served): one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** Local file path, or the URL when isFromNet. */
    public String path;
    /** Already uploaded (a URL), so it needs no upload. */
    public boolean isFromNet;
    /** Id the server gave the uploaded image. */
    public String id;

    public ImageItem(String path, boolean isFromNet) {
        this.path = path;
        this.isFromNet = isFromNet;
    }
}
