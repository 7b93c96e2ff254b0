/*
 * Empty type, not Serializable, whose class alone carries meaning to receivers.
 */
package com.peltebex.halorenrenyan.eventbus;

public class MarkerEvent {
}
