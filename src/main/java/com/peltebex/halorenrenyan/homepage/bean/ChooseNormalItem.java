/*
 * Filter option holding a title and a value, with selection flags inherited from SelectBean.
 */
package com.peltebex.halorenrenyan.homepage.bean;

/**
 * 筛选中的item数据
 */

public class ChooseNormalItem extends SelectBean{

    /**
     * title : 不限
     * value :
     */

    public String title;
    public String value;

    /**
     * The no-argument constructor leaves both strings null.
     */
    public ChooseNormalItem() {
    }

    public ChooseNormalItem(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
