/*
 * Response type for the conversation request; ImConversationLoader casts results to it.
 */
package com.peltebex.halorenrenyan.manager.bean;

import library.base.bean.BaseHaloBean;

public class IMConversationBean extends BaseHaloBean {

    public IMConversationData data;
}
