/*
 * Serializable chat entry for an agent conversation, which getMyMessageItem converts into a
 * MyMessageItem, the item type of MyMessageData's list.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

public class MyChatItem implements Serializable{
    /**
     * avatar :
     * agent_id : 75
     * lasted_at : 2022-05-13 23:00:26
     * total_unread : 0
     */

    public String group_id;//消息分组id
    public String agent_im_id;//智能体在im中id
    public String avatar;
    public String agent_name;
    public String phone;
    public String agent_id;//智能体id
    public String lasted_at;//最新会话时间
    public int total_unread;//未读个数
    public String title;//最新消息内容

    /**
     * Builds a new MyMessageItem on each call: avatar becomes icon, agent_name becomes title and
     * the latest message text becomes sub_title, while type is fixed to chat and has_line keeps
     * its default true.
     */
    public MyMessageItem getMyMessageItem(){
        MyMessageItem item = new MyMessageItem();
        item.icon = avatar;
        item.title = agent_name;
        item.sub_title = title;
        item.type = "chat";
        item.unread = total_unread;
        item.send_time = lasted_at;
        item.group_id = group_id;
        item.agent_id = agent_id;
        return item;
    }
}
