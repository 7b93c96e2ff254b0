/*
 * Response wrapper pairing the common BaseHaloBean fields with a MineAppointData payload.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import library.base.bean.BaseHaloBean;

public class MineAppointBean extends BaseHaloBean {
    public MineAppointData data;

}
