/*
 * Response wrapper whose data field carries the UserBean returned for a user.
 */
package com.peltebex.halorenrenyan.usercenter.bean;

import com.peltebex.halorenrenyan.baserooter.login.bean.UserBean;

import library.base.bean.BaseHaloBean;

public class UserInfoBean extends BaseHaloBean {
    public UserBean data;
}
