/*
 * Response bean whose data carries a title and a remark text for a hotel booking prompt.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

import library.base.bean.BaseHaloBean;

/**
 * Description 酒店预约
 */

public class OrderHotelBean extends BaseHaloBean {

    public OrderHotelData data;

    public static class OrderHotelData implements Serializable {

        public String title;
        public String remark;

    }

}
