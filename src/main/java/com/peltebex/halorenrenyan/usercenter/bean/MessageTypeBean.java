/*
 * Response wrapper for a message list: a page of MessageTypeItem entries plus a total count.
 */
package com.peltebex.halorenrenyan.usercenter.bean;

import java.io.Serializable;
import java.util.List;

import library.base.bean.BaseHaloBean;

public class MessageTypeBean extends BaseHaloBean {
    public MessageTypeData data;

    public class MessageTypeData implements Serializable{
        public List<MessageTypeItem> list;
        public int total;
    }
}
