/*
 * Extends BaseHaloBean with one data object that holds a favorite state and a prompt title, both
 * kept as strings.
 */
package com.peltebex.halorenrenyan.manager.module.bean;

import java.io.Serializable;

import library.base.bean.BaseHaloBean;

public class CollectBean extends BaseHaloBean implements Serializable {

    public CollectData data;

    /**
     * A non-static inner class, so each CollectData instance is tied to an enclosing CollectBean
     * instance.
     */
    public class CollectData implements Serializable {
        public String is_favorite;//收藏状态
        public String title;//提示
    }

}
