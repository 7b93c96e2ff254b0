/*
 * Serializable holder for a single image source string.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

public class PhotoData implements Serializable {

    public String src;

}
