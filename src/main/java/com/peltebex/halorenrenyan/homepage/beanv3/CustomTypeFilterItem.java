/*
 * One filter group: a key and title heading its list of selectable options.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;
import java.util.List;

public class CustomTypeFilterItem implements Serializable{

    public String key;
    public String title;
    public List<CustomFiterItem> list;
}
