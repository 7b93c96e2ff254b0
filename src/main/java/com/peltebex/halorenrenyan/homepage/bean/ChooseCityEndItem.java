/*
 * Serializable bottom-row tip for the city list; the constructor stores the tips string that
 * ChooseCityEndDelegate binds.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

/**
 * 描述：城市选择列表底部提示实体
 */

public class ChooseCityEndItem implements Serializable{

    /**
     * 暂无门店，附近城市有门店哦~
     */

    public String tips;

    public ChooseCityEndItem(String tips) {
        this.tips = tips;
    }
}
