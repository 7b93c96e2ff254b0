/*
 * Mutable holder for a single MessageTypeItem, whose item field starts null.
 */
package com.peltebex.halorenrenyan.usercenter.bean;

public class MessageTypeItemHolderA {
    public MessageTypeItem item;
}
