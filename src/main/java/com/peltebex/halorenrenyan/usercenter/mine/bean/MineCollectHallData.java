/*
 * Serializable payload holding one list of HallListItem entries for the collected-halls response.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import com.peltebex.halorenrenyan.homepage.bean.HallListItem;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：收藏宴会厅-数据
 */
public class MineCollectHallData implements Serializable {
    public List<HallListItem> list;
}
