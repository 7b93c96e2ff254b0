// Stand-in for the Tencent IM SDK's TIMTextElem (com.tencent.imsdk), which is not served here.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

public class TIMTextElem extends TIMElem {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    JsonObject content() {
        JsonObject o = new JsonObject();
        o.addProperty("Text", text);
        return o;
    }

    @Override
    void read(JsonObject content) {
        text = str(content, "Text");
    }
}
