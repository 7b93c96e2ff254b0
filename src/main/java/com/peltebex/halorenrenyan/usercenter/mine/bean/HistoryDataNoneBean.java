/*
 * Fieldless serializable type; an instance carries no data beyond its class.
 */
package com.peltebex.halorenrenyan.usercenter.mine.bean;

import java.io.Serializable;

public class HistoryDataNoneBean implements Serializable {

    public HistoryDataNoneBean(){

    }
}
