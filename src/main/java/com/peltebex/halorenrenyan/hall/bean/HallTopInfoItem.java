/*
 * Wraps a HallDetailData so HallTopInfoViewBinder can bind it directly; the V2 path also builds
 * one from converted data.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

public class HallTopInfoItem implements Serializable {

    public HallDetailData data;

    public HallTopInfoItem(HallDetailData data) {
        this.data = data;
    }
}
