/*
 * Response wrapper extending BaseHaloBean whose payload is one MyMessageData.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import library.base.bean.BaseHaloBean;

public class MyMessageBean extends BaseHaloBean {

    public MyMessageData data;

}
