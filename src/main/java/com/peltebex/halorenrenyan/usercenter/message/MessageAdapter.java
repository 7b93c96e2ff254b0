/*
 * Binds the rich-text notice row with cover and body both shown, unwrapping the message from
 * MessageTypeItemHolderA.
 */
package com.peltebex.halorenrenyan.usercenter.message;

import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItem;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItemHolderA;

/**
 * 图文通知：标题、图片和正文
 */
public class MessageAdapter extends NoticeBinder<MessageTypeItemHolderA> {

    public MessageAdapter() {
        // The first flag shows the cover and the second shows the body.
        super(true, true);
    }

    @Override
    MessageTypeItem messageOf(MessageTypeItemHolderA item) {
        return item.item;
    }
}
