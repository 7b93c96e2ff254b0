/*
 * Response bean whose data field carries the list of hall type items.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;
import java.util.List;

import library.base.bean.BaseHaloBean;

/**
 * 场地类型列表
 */
public class HallTypeBean extends BaseHaloBean implements Serializable{
    public List<HallTypeItem> data;//	数据
}
