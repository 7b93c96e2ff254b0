// Stand-in for the Tencent IM SDK's TIMFaceElem (com.tencent.imsdk), which is not served here.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

public class TIMFaceElem extends TIMElem {

    private int index;
    private byte[] data = new byte[0];

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    JsonObject content() {
        JsonObject o = new JsonObject();
        o.addProperty("Index", index);
        // As in TIMCustomElem, Data goes through UTF-8 text, so bytes that are not valid UTF-8 do
        // not come back unchanged.
        o.addProperty("Data", text(data));
        return o;
    }

    @Override
    void read(JsonObject content) {
        index = (int) num(content, "Index");
        data = bytes(str(content, "Data"));
    }
}
