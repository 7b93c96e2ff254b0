/*
 * Floor plan image address with its pixel width and height kept as strings. The hall top info
 * binder parses width and height as floats to size the image, so they must be numeric whenever
 * house_plan is present.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

public class HousePlan implements Serializable {

    /**
     * path : ananas/tmpproject/f2d2a8d2-7b67-4902-9174-c5787e6b68f9_0_0_1157_889_hepo.png
     * width : 1157
     * height : 889
     */

    public String path;
    public String width;
    public String height;
}
