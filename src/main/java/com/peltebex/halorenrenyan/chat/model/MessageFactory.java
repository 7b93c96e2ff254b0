/*
 * Chooses the wrapper from the first element only. Text and face elements go to TextMessage, and
 * custom elements split by Desc into file, video or generic CustomMessage. Any other first element
 * gives null, so callers must skip it.
 */
package com.peltebex.halorenrenyan.chat.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

/**
 * 按第一个元素的类型包成对应的消息，不认识的类型返回 null
 */
public class MessageFactory {

    public static BaseMessage getMessage(TIMMessage message) {
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMTextElem || elem instanceof TIMFaceElem) {
            return new TextMessage(message);
        } else if (elem instanceof TIMImageElem) {
            return new ImageMessage(message);
        } else if (elem instanceof TIMSoundElem) {
            return new VoiceMessage(message);
        } else if (elem instanceof TIMCustomElem) {
            String desc = ((TIMCustomElem) elem).getDesc();
            if (FileMessage.DESC.equals(desc)) {
                return new FileMessage(message);
            } else if (VideoMessage.DESC.equals(desc)) {
                return new VideoMessage(message);
            }
            // Any other Desc, including null, falls through to CustomMessage.
            return new CustomMessage(message);
        }
        return null;
    }
}
