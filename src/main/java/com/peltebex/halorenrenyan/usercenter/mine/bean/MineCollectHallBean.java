/*
 * Response wrapper adding a MineCollectHallData payload to the BaseHaloBean fields.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import library.base.bean.BaseHaloBean;

/**
 * @类描述：我的-收藏宴会厅
 */
public class MineCollectHallBean extends BaseHaloBean {
    public MineCollectHallData data;
}
