/*
 * Plain serializable card fields; CustomMessage turns them into JSON in the element's Data bytes.
 */
package com.peltebex.halorenrenyan.chat.bean;

import java.io.Serializable;

/**
 * 会话里发送的卡片（酒店/宴会厅）：封面、标题、副标题、价格
 */
public class IMCardInfo implements Serializable {
    public String title;
    public String subtitle;
    public String cover;
    public String price;
}
