/*
 * Response type for the IM id lookup; its data feeds the conversation request.
 */
package com.peltebex.halorenrenyan.manager.bean;

import library.base.bean.BaseHaloBean;

public class IMidsBean extends BaseHaloBean {

    public IMidsData data;
}
