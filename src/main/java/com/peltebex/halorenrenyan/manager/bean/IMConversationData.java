/*
 * Conversation details from the server, which ImConversationLoader reads to choose between the
 * chat page and the offline page.
 */
package com.peltebex.halorenrenyan.manager.bean;

import java.io.Serializable;
import java.util.List;

public class IMConversationData implements Serializable {

    public String agent_im_id;
    public String avatar;  //头像
    public String agent_name;   //名称
    public String phone;  //号码
    public String agent_id;  //：对应参数的agent_id
    //会话id
    public String conversation_id;
    //状态:
    // 1调起IM页面，其他跳转到留言页面
    public String status;

    /**
     * Handed as-is to ChatActivity.start with the other fields.
     */
    public List<String> history_conversation_id;

}
