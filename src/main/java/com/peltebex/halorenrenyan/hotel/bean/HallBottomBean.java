/*
 * Serializable wrapper around a list of HallDetailData's nested ScheduleBean entries.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HallBottomBean implements Serializable {

    public List<HallDetailData.HallBean.ScheduleBean> schedule;


}
