/*
 * Response wrapper extending BaseHaloBean with no payload field of its own.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import library.base.bean.BaseHaloBean;

public class HistoryClearBean extends BaseHaloBean {

    public HistoryClearBean() {
    }

}
