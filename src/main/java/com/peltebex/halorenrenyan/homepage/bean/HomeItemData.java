/*
 * Serializable home section holding a parent category title, a VIP flag string, a VideoBean list
 * and a total count.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeItemData implements Serializable {

    public String parent_cate_title;
    public String is_vip;
    public ArrayList<VideoBean> list;
    public int total;
}
