/*
 * Serializable message center payload holding read and unread counts that start at zero, a list of
 * MyChatItem chats and a list of MyMessageItem categories.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class MyMessageData implements Serializable {
    /**
     * all_read : 1
     * total_unread : 5
     * list : [{"type":"system_msg","icon":"/assets/logo/c236e6c736b3ce9566aea003b7707ee8.png","title":"系统消息","unread":"6","send_time":"","sub_title":"暂无消息"},{"type":"lasted_sign","icon":"/assets/logo/eec648fce3316fc151d4bbabe2c61e98.png","title":"已报名的婚礼","unread":"0","send_time":"","sub_title":"暂无消息"},{"type":"act_msg","icon":"/assets/logo/fa6262b264904ada0658ed84db9ac9cb.png","title":"活动消息","unread":"0","send_time":"","sub_title":"暂无消息"},{"type":"book_record","icon":"/assets/logo/2b2ca7895338a8fc193b5118e2b6e1d5.png","title":"预约记录","unread":"0","send_time":"","sub_title":"暂无消息"},{"type":"order_msg","icon":"/assets/logo/60cb42fb81818edab421e42443b302c8.png","title":"订单消息","unread":"0","send_time":"","sub_title":"暂无消息"}]
     */

    public int all_read=0;
    public int total_unread=0;
    /**
     * chat_list is absent from the sample above; each MyChatItem can be turned into a
     * MyMessageItem through getMyMessageItem.
     */
    public List<MyChatItem> chat_list;
    /**
     * MyMessageItem holds unread as an int, while the sample sends it quoted.
     */
    public List<MyMessageItem> list;
}
