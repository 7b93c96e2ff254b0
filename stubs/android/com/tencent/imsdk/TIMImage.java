// Stand-in for the Tencent IM SDK's TIMImage (com.tencent.imsdk), which is not served here.
// One size of an image message; the fields are set by subclasses and by the message reader.
package com.tencent.imsdk;

public class TIMImage {

    protected TIMImageType type = TIMImageType.Original;
    protected String uuid = "";
    protected String url = "";
    protected long size;
    protected long width;
    protected long height;

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }
}
