package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

public class MyMessageItem implements Serializable {

    /**
     * type : system_msg
     * icon : /assets/logo/c236e6c736b3ce9566aea003b7707ee8.png
     * title : 系统消息
     * unread : 6
     * send_time :
     * sub_title : 暂无消息
     */

    public String type;
    public String icon;//系统消息图
    public String title;//消息归类title，如：订单消息
    public int unread;//未读消息数
    public String send_time;//发送时间
    public String sub_title;//次级类型title，如系统消息下的账户通知

    public boolean has_line=true;//向接口请求数据的时候没有这个字段 手动添加

    //智能体im分组属性
    public String group_id;
    /**
     * Filled by MyChatItem.getMyMessageItem, which also sets type to "chat".
     */
    public String agent_id;
}
