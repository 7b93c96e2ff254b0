/*
 * Mirrors one history record as the server returns it, with field names matching the JSON keys,
 * capitals included. Content carries the union of fields used by the different element types, so
 * most of them are empty for any one element.
 */
package com.peltebex.halorenrenyan.chat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条聊天记录：发送时间、发送方（visitor / agent）和它的消息元素
 */
public class IMMessageItem implements Serializable {

    public String created_at;
    public String send_role;
    public List<Elem> message;

    /**
     * 消息元素，MsgType 为 SDK 的元素类名，如 TIMTextElem
     */
    public static class Elem implements Serializable {
        public String MsgType;
        public Content MsgContent;
    }

    public static class Content implements Serializable {
        public String Text;
        public String Data;
        public String Desc;
        public String Ext;
        public int Index;
        public String UUID;
        public int Size;
        public int Second;
        /**
         * Only set for image elements, one entry per size.
         */
        public List<ImageInfo> ImageInfoArray;
    }

    public static class ImageInfo implements Serializable {
        // 1 原图，2 大图，3 缩略图
        public int Type;
        public long Size;
        public long Width;
        public long Height;
        public String URL;
    }
}
