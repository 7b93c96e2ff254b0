// Stand-in for the Tencent IM SDK's TIMSoundElem (com.tencent.imsdk), which is not served here.
// The app writes the fields "uuid", "dataSize" and "duration" by name through reflection.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

public class TIMSoundElem extends TIMElem {

    private String uuid = "";
    private long dataSize;
    private long duration;

    public String getUuid() {
        return uuid;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    JsonObject content() {
        JsonObject o = new JsonObject();
        o.addProperty("UUID", uuid);
        o.addProperty("Size", dataSize);
        o.addProperty("Second", duration);
        return o;
    }

    @Override
    void read(JsonObject content) {
        uuid = str(content, "UUID");
        dataSize = num(content, "Size");
        duration = num(content, "Second");
    }
}
