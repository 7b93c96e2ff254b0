/*
 * Replaces the SDK's sender flag and timestamp with values set through the setters, so BaseMessage
 * and the adapter use the record's values; they are false and 0 until set.
 */
package com.peltebex.halorenrenyan.chat.bean;

import com.tencent.imsdk.TIMMessage;

/**
 * 由聊天记录还原的一条消息：发送方和时间取自记录，而不是本机
 */
public class ChatMessageGroup extends TIMMessage {

    private boolean self;
    private long timestamp;

    public void setSelf(boolean self) {
        this.self = self;
    }

    /**
     * @param timestamp 秒
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean isSelf() {
        return self;
    }

    @Override
    public long timestamp() {
        return timestamp;
    }
}
