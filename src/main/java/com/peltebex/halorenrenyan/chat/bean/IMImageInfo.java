/*
 * Adds setters for TIMImage's inherited fields so an image can be described without the SDK
 * filling it; ImageMessage uses it to build a local picture with a file URI, the file name as
 * uuid, and its pixel size.
 */
package com.peltebex.halorenrenyan.chat.bean;

import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageType;

/**
 * 由聊天记录还原的一张图片（某一尺寸）
 */
public class IMImageInfo extends TIMImage {

    public void setType(TIMImageType type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setHeight(long height) {
        this.height = height;
    }
}
