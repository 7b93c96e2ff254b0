/*
 * Holds one public int value; the only constructor overwrites its 0 default.
 */
package com.peltebex.halorenrenyan.eventbus;

public class IntEvent {
    public int value = 0;

    public IntEvent(int v) {
        value = v;
    }
}
