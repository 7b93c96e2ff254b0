/*
 * Wraps voice messages. The sending constructor fills the SDK element by reflection, and play
 * hands the uuid to the shared player as a file path.
 */
package com.peltebex.halorenrenyan.chat.model;

import android.content.Context;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.chat.utils.VoicePlayerManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 语音消息：TIMSoundElem 的 uuid 为本机录音文件路径
 */
public class VoiceMessage extends BaseMessage {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    public VoiceMessage(long duration, String path) {
        // TIMSoundElem 没有可用的 setter，同聊天记录一样按字段名写入
        TIMSoundElem elem = new TIMSoundElem();
        setField(elem, "uuid", path);
        setField(elem, "dataSize", new File(path).length());
        setField(elem, "duration", duration);
        message = new TIMMessage();
        message.addElement(elem);
    }

    /**
     * Errors are only printed, so a field that fails to set keeps its default and the message is
     * still built.
     */
    private static void setField(TIMSoundElem elem, String name, Object value) {
        try {
            Field f = TIMSoundElem.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(elem, value);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private TIMSoundElem elem() {
        return (TIMSoundElem) message.getElement(0);
    }

    @Override
    public String getSummary(Context context) {
        // The element's duration is formatted into the voice label string.
        return context.getString(R.string.chat_voice, elem().getDuration());
    }

    /**
     * 播放本机的录音
     */
    public void play() {
        // Goes through the shared player, which stops any voice already playing.
        VoicePlayerManager.getInstance().play(elem().getUuid());
    }
}
