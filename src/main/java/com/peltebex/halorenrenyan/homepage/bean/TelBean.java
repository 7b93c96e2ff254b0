/*
 * Response wrapper extending BaseHaloBean whose TelData holds a single phone number string.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

import library.base.bean.BaseHaloBean;

public class TelBean extends BaseHaloBean {

    public TelData data;

    public static class TelData implements Serializable {

        public String tel;
    }
}
