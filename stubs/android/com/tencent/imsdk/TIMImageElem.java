// Stand-in for the Tencent IM SDK's TIMImageElem (com.tencent.imsdk), which is not served here.
package com.tencent.imsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Unlike the IM SDK's class, this stub has no setPath and does no upload, so an image elem made in
 * the app keeps an empty list and is sent with an empty UUID and an empty ImageInfoArray.
 */
public class TIMImageElem extends TIMElem {

    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    @Override
    JsonObject content() {
        JsonObject o = new JsonObject();
        o.addProperty("UUID", imageList.isEmpty() ? "" : imageList.get(0).getUuid());
        JsonArray array = new JsonArray();
        for (TIMImage image : imageList) {
            JsonObject info = new JsonObject();
            info.addProperty("Type", image.getType().ordinal() + 1);
            info.addProperty("Size", image.getSize());
            info.addProperty("Width", image.getWidth());
            info.addProperty("Height", image.getHeight());
            info.addProperty("URL", image.getUrl());
            array.add(info);
        }
        o.add("ImageInfoArray", array);
        return o;
    }

    @Override
    void read(JsonObject content) {
        imageList.clear();
        if (!content.has("ImageInfoArray") || !content.get("ImageInfoArray").isJsonArray()) {
            return;
        }
        TIMImageType[] types = TIMImageType.values();
        for (JsonElement e : content.getAsJsonArray("ImageInfoArray")) {
            JsonObject info = e.getAsJsonObject();
            TIMImage image = new TIMImage();
            int type = (int) num(info, "Type");
            if (type >= 1 && type <= types.length) {
                image.type = types[type - 1];
            }
            image.uuid = str(content, "UUID");
            image.size = num(info, "Size");
            image.width = num(info, "Width");
            image.height = num(info, "Height");
            image.url = str(info, "URL");
            imageList.add(image);
        }
    }
}
