/*
 * Serializable user profile from the server; is_login is an int flag, and total_unread is kept as
 * a string.
 */
package com.peltebex.halorenrenyan.baserooter.login.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserBean implements Serializable {
    public int is_login;// 1 已登录
    public String avatar;
    public String username;
    public String phone;
    public String marry_date;// yyyy-MM-dd
    public String total_unread;// 未读消息数
}
