/*
 * Binds a picture notice to NoticeBinder, whose constructor gets the flags true, false, the
 * reverse of the text notice's flags.
 */
package com.peltebex.halorenrenyan.usercenter.message;

import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItem;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItemHolderC;

/**
 * 图片通知：标题和图片
 */
public class SysMessageImageAdapter extends NoticeBinder<MessageTypeItemHolderC> {

    public SysMessageImageAdapter() {
        super(true, false);
    }

    /**
     * Gives NoticeBinder the holder's item field unchanged; a null holder throws
     * NullPointerException here.
     */
    @Override
    MessageTypeItem messageOf(MessageTypeItemHolderC item) {
        return item.item;
    }
}
