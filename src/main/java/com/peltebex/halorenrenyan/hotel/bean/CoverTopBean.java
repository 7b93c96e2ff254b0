/*
 * Serializable three-level tree: the top holds a list of titled groups, each group holds titled
 * and typed entries with a pano URL, and each entry holds a list of CoverItem.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class CoverTopBean implements Serializable {

    public List<ListBean> list;

    public static class ListBean implements Serializable{

        public String title;
        public List<CoverBeanX> cover;

        public static class CoverBeanX implements Serializable{

            public String title;
            public String type;
            public String pano_url;
            public List<CoverItem> cover;
        }
    }
}
