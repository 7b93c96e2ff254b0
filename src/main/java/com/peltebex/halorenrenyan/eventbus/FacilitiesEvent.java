/*
 * Empty Serializable type whose class alone identifies the event.
 */
package com.peltebex.halorenrenyan.eventbus;

import java.io.Serializable;

public class FacilitiesEvent implements Serializable {

}
