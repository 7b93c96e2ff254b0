/*
 * Carries one public boolean flag set when the event is constructed.
 */
package com.peltebex.halorenrenyan.eventbus;

public class BooleanEvent {
    public boolean flag;

    public BooleanEvent(boolean s) {
        flag = s;
    }
}
