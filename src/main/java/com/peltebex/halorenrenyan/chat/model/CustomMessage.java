/*
 * Wraps custom-element messages that are neither files nor videos; the first element must be a
 * TIMCustomElem. The type is fixed at construction from the Desc. getSummary turns Data into text:
 * raw for system messages, otherwise parsed as an IMCardInfo.
 */
package com.peltebex.halorenrenyan.chat.model;

import android.content.Context;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.chat.bean.IMCardInfo;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;

import library.util.JsonUtil;

/**
 * 自定义消息：正在输入的通知，或系统消息、卡片（Desc 为 system / hotel_card / hall_card）
 */
public class CustomMessage extends BaseMessage {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String DESC_TYPING = "typing";
    private static final String DESC_CARD = "hotel_card";

    /**
     * TYPING 正在输入；其余自定义消息都是 INVALID，由页面按 Desc 决定显示与否
     */
    public enum Type {
        TYPING, INVALID
    }

    private final Type type;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        // Only a Desc of exactly "typing" gives TYPING; any other value, including null, gives
        // INVALID.
        type = DESC_TYPING.equals(elem().getDesc()) ? Type.TYPING : Type.INVALID;
    }

    public CustomMessage(Type type) {
        this.type = type;
        TIMCustomElem elem = new TIMCustomElem();
        // INVALID messages built here get an empty Desc.
        elem.setDesc(type == Type.TYPING ? DESC_TYPING : "");
        message = new TIMMessage();
        message.addElement(elem);
    }

    /**
     * 卡片内容以 JSON 放在 Data 里
     */
    public CustomMessage(IMCardInfo card) {
        type = Type.INVALID;
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(DESC_CARD);
        elem.setData(JsonUtil.toJson(card).getBytes(UTF8));
        message = new TIMMessage();
        message.addElement(elem);
    }

    public Type getType() {
        return type;
    }

    private TIMCustomElem elem() {
        return (TIMCustomElem) message.getElement(0);
    }

    @Override
    public String getSummary(Context context) {
        String data = new String(elem().getData(), UTF8);
        if ("system".equals(elem().getDesc())) {
            return data;
        }
        IMCardInfo card = null;
        // JSON that fails to parse is treated like a missing card and falls back to the bare card
        // label.
        try {
            card = JsonUtil.fromJson(data, IMCardInfo.class);
        } catch (RuntimeException ignored) {
        }
        if (card == null) {
            return context.getString(R.string.chat_card);
        }
        // The lines are the label and title, then subtitle, then price; a null field prints as
        // "null".
        return context.getString(R.string.chat_card) + " " + card.title + "\n" + card.subtitle + "\n" + card.price;
    }
}
