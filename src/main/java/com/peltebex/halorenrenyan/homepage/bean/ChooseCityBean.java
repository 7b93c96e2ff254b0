/*
 * Response wrapper extending BaseHaloBean whose payload is one ChooseCityData.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import library.base.bean.BaseHaloBean;

public class ChooseCityBean extends BaseHaloBean {

    public ChooseCityData data;


}
