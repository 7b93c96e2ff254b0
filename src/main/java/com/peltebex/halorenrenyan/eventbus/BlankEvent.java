/*
 * Event type with no fields, so only its class carries meaning.
 */
package com.peltebex.halorenrenyan.eventbus;

//发送空事件
public class BlankEvent {
    public BlankEvent() {
    }
}
