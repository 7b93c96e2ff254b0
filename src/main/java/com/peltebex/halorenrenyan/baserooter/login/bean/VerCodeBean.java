package com.peltebex.halorenrenyan.baserooter.login.bean;

import library.base.bean.BaseHaloBean;

/**
 * 获取验证码接口的返回，只看 iRet 和 info
 */
public class VerCodeBean extends BaseHaloBean {
}
