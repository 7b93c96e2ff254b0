// Stand-in for the Tencent IM SDK's TIMCustomElem (com.tencent.imsdk), which is not served here.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

public class TIMCustomElem extends TIMElem {

    private byte[] data = new byte[0];
    private String desc = "";
    private byte[] ext = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    @Override
    JsonObject content() {
        JsonObject o = new JsonObject();
        // Data and Ext travel as UTF-8 text here, so bytes that are not valid UTF-8 change on the
        // way back, while the IM SDK carries them as raw bytes.
        o.addProperty("Data", text(data));
        o.addProperty("Desc", desc);
        o.addProperty("Ext", text(ext));
        return o;
    }

    @Override
    void read(JsonObject content) {
        data = bytes(str(content, "Data"));
        desc = str(content, "Desc");
        ext = bytes(str(content, "Ext"));
    }
}
