package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

/**
 * Every field arrives as a string, counts and flags included. For is_favorite, "1" means
 * favorited.
 */
public class HallDetailDataBase implements Serializable {
  public String id;//	字符	场地id
  public String name;//	字符	场地名称
  public String cover;//	字符	封面
  public String has_pano;//		是否有全景
  public String pano_url;//		全景图地址，没有则没有
  public String pillar_num;//	是否有立柱
  public String hall_height;//	净高
  public String hall_area;//	面积
  public String table_num;//	最大桌数
  public String min_order_table_num;//最小订桌
  public String optimal_table_num;//	最优开桌
  public String shape;//	形状
  public String is_favorite;//1,已收藏，其他
}
