// Stand-in for the Tencent IM SDK's TIMElem (com.tencent.imsdk), which is not served here.
// Each element writes and reads itself in the backend's message format:
// {"MsgType":"TIMTextElem","MsgContent":{...}}.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;

public abstract class TIMElem {

    static final Charset UTF8 = Charset.forName("UTF-8");

    /** The MsgContent object of this element. */
    abstract JsonObject content();

    /** Reads MsgContent into this element. */
    abstract void read(JsonObject content);

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("MsgType", getClass().getSimpleName());
        o.add("MsgContent", content());
        return o;
    }

    /** The element for a MsgType, or null for a type this SDK does not know. */
    static TIMElem fromJson(JsonObject o) {
        String type = o.has("MsgType") ? o.get("MsgType").getAsString() : "";
        TIMElem elem;
        switch (type) {
            case "TIMTextElem":
                elem = new TIMTextElem();
                break;
            case "TIMCustomElem":
                elem = new TIMCustomElem();
                break;
            case "TIMFaceElem":
                elem = new TIMFaceElem();
                break;
            case "TIMImageElem":
                elem = new TIMImageElem();
                break;
            case "TIMSoundElem":
                elem = new TIMSoundElem();
                break;
            default:
                return null;
        }
        elem.read(o.has("MsgContent") && o.get("MsgContent").isJsonObject()
                ? o.getAsJsonObject("MsgContent") : new JsonObject());
        return elem;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(UTF8);
    }

    static String text(byte[] b) {
        return b == null ? "" : new String(b, UTF8);
    }
}
