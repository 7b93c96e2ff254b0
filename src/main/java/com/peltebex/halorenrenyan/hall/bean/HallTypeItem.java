package com.peltebex.halorenrenyan.hall.bean;

import com.peltebex.halorenrenyan.homepage.bean.SelectBean;

import java.io.Serializable;

/**
 * Selection state comes from SelectBean.
 */
public class HallTypeItem extends SelectBean implements Serializable {
  public String id;//	字符	类型id
  public String name;//	字符	类型名字
  public String table_num;//	字符	桌数
  public String min_order_table_num;//	字符	最小订桌
}
