/*
 * Response wrapper for the chat history request; data.list holds one IMMessageItem per record.
 */
package com.peltebex.halorenrenyan.chat.bean;

import java.io.Serializable;
import java.util.List;

import library.base.bean.BaseHaloBean;

/**
 * 会话聊天记录（clientChatRecordUrl）
 */
public class IMMessageBean extends BaseHaloBean {

    public Data data;

    public static class Data implements Serializable {
        public List<IMMessageItem> list;
    }
}
