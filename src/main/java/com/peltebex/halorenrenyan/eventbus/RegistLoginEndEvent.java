/*
 * Serializable event carrying one is_success flag, fixed at construction, that reports how the
 * flow ended.
 */
package com.peltebex.halorenrenyan.eventbus;

import java.io.Serializable;

//登陆界面回调发送eventbus
public class RegistLoginEndEvent implements Serializable {

    public boolean is_success;

    public RegistLoginEndEvent(boolean is_success) {
        this.is_success = is_success;
    }
}
