/*
 * Wraps text messages. The summary joins every element of the message, not just the first, so a
 * message mixing text and faces reads as one string.
 */
package com.peltebex.halorenrenyan.chat.model;

import android.content.Context;

import com.peltebex.halorenrenyan.R;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字（含表情）消息
 */
public class TextMessage extends BaseMessage {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(CharSequence text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        // toString() drops any spans, so only plain text is stored.
        elem.setText(text.toString());
        message.addElement(elem);
    }

    /**
     * 文字元素依次拼起来，表情显示为 [表情]
     */
    public static String getString(List<TIMElem> elems, Context context) {
        StringBuilder builder = new StringBuilder();
        for (TIMElem elem : elems) {
            // Elements other than text and face are skipped; e.g. [text "hi", face, text "!"]
            // gives "hi", then the face string, then "!".
            if (elem instanceof TIMTextElem) {
                builder.append(((TIMTextElem) elem).getText());
            } else if (elem instanceof TIMFaceElem) {
                builder.append(context.getString(R.string.chat_face));
            }
        }
        return builder.toString();
    }

    @Override
    public String getSummary(Context context) {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        return getString(elems, context);
    }
}
