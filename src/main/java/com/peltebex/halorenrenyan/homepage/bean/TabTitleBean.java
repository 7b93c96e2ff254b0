/*
 * Serializable tab title that nests child tabs of its own type in allchild, forming a tree in
 * which each node carries its parent_id.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TabTitleBean implements Serializable {


    /**
     * id : 28
     * parent_id : 26
     * title : 实地拍摄
     * sort : 1
     * allchild :
     */

    public String id;
    public String parent_id;
    public String title;
    public String sort;
    public ArrayList<TabTitleBean> allchild;
}
