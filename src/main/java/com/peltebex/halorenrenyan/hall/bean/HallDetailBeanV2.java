/*
 * Response bean whose data field holds one hall's full detail record.
 */
package com.peltebex.halorenrenyan.hall.bean;

import library.base.bean.BaseHaloBean;

public class HallDetailBeanV2 extends BaseHaloBean {
  public HallDetailDataV2 data;
}
