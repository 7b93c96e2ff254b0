/*
 * Serializable login result that holds the token, the upload token, the user profile and the
 * visitor data together.
 */
package com.peltebex.halorenrenyan.baserooter.login.bean;

import com.peltebex.halorenrenyan.manager.bean.VisitorData;

import java.io.Serializable;

/**
 * 登录返回的数据，整体保存在本地
 */
public class UserLoginData implements Serializable {
    public String token;
    public String qiniu_token;// 上传头像用
    public UserBean user;
    public VisitorData visitor;
}
