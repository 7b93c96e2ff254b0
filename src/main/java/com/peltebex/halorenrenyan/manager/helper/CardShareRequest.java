/*
 * Collects a first-message type and an IM card through chained setters, then on open passes both
 * to a new ImConversationLoader with the source type. Because each setter returns this, a call can
 * read new CardShareRequest(a).setType(t).setCard(c).open(s).
 */
package com.peltebex.halorenrenyan.manager.helper;

import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.chat.bean.IMCardInfo;
import com.peltebex.halorenrenyan.manager.module.ImConversationLoader;

/**
 * 打开客服会话并带上一张卡片（如宴会厅卡片）
 */
public class CardShareRequest {
    private final HaloBaseHttpAppActivity activity;
    private String type;
    private IMCardInfo card;

    public CardShareRequest(HaloBaseHttpAppActivity activity) {
        this.activity = activity;
    }

    /**
     * @param type 进入会话后先发的内容，hl_card 表示发送卡片
     */
    public CardShareRequest setType(String type) {
        this.type = type;
        return this;
    }

    public CardShareRequest setCard(IMCardInfo card) {
        this.card = card;
        return this;
    }

    /**
     * @param sourceType 来源，如 hall_detail
     */
    public void open(String sourceType) {
        // A type or card that was never set is passed on as null. Both values are put on the
        // loader before loadImIds starts loading.
        new ImConversationLoader(activity).setSourceTag(type).setCardInfo(card).loadImIds(sourceType);
    }
}
