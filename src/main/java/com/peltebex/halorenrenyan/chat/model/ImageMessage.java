/*
 * Wraps image elements. The path constructor describes a local picture as a single IMImageInfo,
 * and save copies the chosen local copy to Downloads.
 */
package com.peltebex.halorenrenyan.chat.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.chat.bean.IMImageInfo;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * 图片消息
 */
public class ImageMessage extends BaseMessage {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param isOri true 发原图，否则按大图发
     */
    public ImageMessage(String path, boolean isOri) {
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without loading pixels.
        BitmapFactory.decodeFile(path, options);
        IMImageInfo image = new IMImageInfo();
        image.setType(isOri ? TIMImageType.Original : TIMImageType.Large);
        image.setUuid(file.getName());
        // The URL is a file URI, which save turns back into a path with Uri.getPath.
        image.setUrl(Uri.fromFile(file).toString());
        image.setSize(file.length());
        image.setWidth(options.outWidth);
        image.setHeight(options.outHeight);
        TIMImageElem elem = new TIMImageElem();
        elem.getImageList().add(image);
        message = new TIMMessage();
        message.addElement(elem);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.chat_image);
    }

    @Override
    public void save() {
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // Starts from the first entry and replaces it with each Original entry in turn; for
        // [Large, Original] the original's URL wins. An empty list leaves an empty URL, which ends
        // in the not-exist toast.
        String url = elem.getImageList().isEmpty() ? "" : elem.getImageList().get(0).getUrl();
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Original) {
                url = image.getUrl();
            }
        }
        saveToDownloads(Uri.parse(url).getPath());
    }
}
