/*
 * Serializable base for selectable filter items, holding three flags that all start false.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

/**
 * 选择中的父类
 */

public class SelectBean implements Serializable {
    //是否被选中红色状态
    public boolean is_selected = false;
    public boolean is_checked = false;

    public boolean show_check = false;
}
