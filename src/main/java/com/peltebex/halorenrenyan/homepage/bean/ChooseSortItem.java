/*
 * Sort option with a title and a value; the constructors set the title and, optionally,
 * SelectBean's show_check flag.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

/**
 * 筛选条件的列表区域数据
 */

public class ChooseSortItem extends SelectBean implements Serializable {
    /**
     * title : 默认排序
     * value :
     */

    public String title;
    public String value;

    /**
     * Leaves value null and show_check false.
     */
    public ChooseSortItem(String title) {
        this.title = title;
    }

    public ChooseSortItem(String title,boolean show_check) {
        this.title = title;
        this.show_check = show_check;
    }
}
