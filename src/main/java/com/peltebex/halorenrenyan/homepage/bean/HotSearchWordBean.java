/*
 * Response wrapper extending BaseHaloBean whose HotSearchData holds the hot search words as
 * strings, together with a total.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.ArrayList;

import library.base.bean.BaseHaloBean;

public class HotSearchWordBean extends BaseHaloBean {

    public HotSearchData data;


    public static class HotSearchData implements Serializable {
        /**
         * total : 9
         */

        public String total;
        public ArrayList<String> list;


    }
}
