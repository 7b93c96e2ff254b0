package com.peltebex.halorenrenyan.baserooter.login.bean;

import library.base.bean.BaseLoginBean;

/**
 * 登录接口的返回
 */
public class UserLoginBean extends BaseLoginBean {
}
