/*
 * Serializable sort section made of a heading title and its list of ChooseSortItem options.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class ChooseSortData implements Serializable {

    /**
     * title : 去化排序
     * list :
     */

    public String title;
    public List<ChooseSortItem> list;
}
