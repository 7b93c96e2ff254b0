/*
 * Pairs a public int position with a selected flag, both set by the constructor.
 */
package com.peltebex.halorenrenyan.eventbus;

public class IntBooleanEvent {

    public int position;
    public boolean selected;

    public IntBooleanEvent(int pos, boolean selected) {
        this.position = pos;
        this.selected = selected;
    }
}
