/*
 * Carries just a store name and a phone number, both as strings.
 */
package com.peltebex.halorenrenyan.store.bean;

import java.io.Serializable;

public class StorePrepareData implements Serializable {

    public String name;//门店名称
    public String phone;//手机号

}
