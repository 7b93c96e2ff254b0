/*
 * Holds one HallDetailDataV2 reference, set through the constructor, as a serializable item.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

public class HallTopInfoItemV2 implements Serializable {
  public HallDetailDataV2 data;

  public HallTopInfoItemV2(HallDetailDataV2 data) {
    this.data = data;
  }
}
