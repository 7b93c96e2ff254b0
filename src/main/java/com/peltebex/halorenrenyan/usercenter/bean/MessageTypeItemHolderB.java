/*
 * Mutable holder for a single MessageTypeItem, whose item field starts null.
 */
package com.peltebex.halorenrenyan.usercenter.bean;

public class MessageTypeItemHolderB {
    public MessageTypeItem item;
}
