package com.peltebex.halorenrenyan.usercenter.utils;

import library.base.bean.BaseHaloBean;

/**
 * The token is the whole data payload, a plain string rather than an object.
 */
public class UpTokenBean extends BaseHaloBean {

    public String data;//上传token

}
