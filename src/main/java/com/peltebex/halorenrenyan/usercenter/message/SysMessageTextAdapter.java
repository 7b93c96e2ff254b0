/*
 * Binds a text notice to NoticeBinder, whose constructor gets the flags false, true, the reverse
 * of the picture notice's flags.
 */
package com.peltebex.halorenrenyan.usercenter.message;

import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItem;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItemHolderB;

/**
 * 文字通知：标题和正文
 */
public class SysMessageTextAdapter extends NoticeBinder<MessageTypeItemHolderB> {

    public SysMessageTextAdapter() {
        super(false, true);
    }

    /**
     * Gives NoticeBinder the holder's item field unchanged; a null holder throws
     * NullPointerException here.
     */
    @Override
    MessageTypeItem messageOf(MessageTypeItemHolderB item) {
        return item.item;
    }
}
