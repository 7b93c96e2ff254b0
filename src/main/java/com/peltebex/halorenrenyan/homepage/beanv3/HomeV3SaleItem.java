/*
 * Serializable section with type, title, subtitle and value around its list of sale child items;
 * isHideLine starts as true.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;
import java.util.List;

/**
 * 热卖的hall （特价推荐）
 */
public class HomeV3SaleItem implements Serializable {
  public boolean isHideLine = true;//下面见一条线
  public String type;
  public String title;
  public String subtitle;//子标题
  public String value;
  public List<HomeV3SaleChildItem> item;
}
