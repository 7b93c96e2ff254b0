/*
 * Holds the filter groups shown in the filter box, one entry per filter type.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;
import java.util.List;

public class CustomFilterData implements Serializable{
    public List<CustomTypeFilterItem> list;
}
