/*
 * Serializable holder for a single title string supplied through the constructor.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import java.io.Serializable;

public class HistoryDateBean implements Serializable {

    public String title;

    public HistoryDateBean(String title) {
        this.title = title;
    }
}
