/*
 * Opens an online customer-service chat by passing the source type to loadImIds on a new
 * ImConversationLoader built on the given activity.
 */
package com.peltebex.halorenrenyan.manager.contact;

import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.manager.module.ImConversationLoader;

/**
 * 联系在线客服：按来源取客服并打开会话
 */
public class CustomerServiceManager {
    private final HaloBaseHttpAppActivity activity;

    public CustomerServiceManager(HaloBaseHttpAppActivity activity) {
        this.activity = activity;
    }

    /**
     * @param sourceType 来源，如 hall_detail
     */
    public void open(String sourceType) {
        // A new loader is created on each call, so no state carries over between opens.
        new ImConversationLoader(activity).loadImIds(sourceType);
    }
}
