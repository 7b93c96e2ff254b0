/*
 * One menu category: a title and its dish-type groups. MenuChildFragment lists these on the left
 * and shows the groups of the selected one on the right.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;
import java.util.List;

public class MenuCateItem implements Serializable {

    /**
     * title : 菜单目录
     * list : [{"type":"7","list":[{"id":"94825","menu_id":"11306","name":"玉带菜胆 鹅肝","type":"7","cate":"1"},{"id":"94826","menu_id":"11306","name":"乳猪拼盘","type":"7","cate":"1"},{"id":"94827","menu_id":"11306","name":"野山菌炖鸽","type":"7","cate":"1"},{"id":"94828","menu_id":"11306","name":"黑松露腐竹","type":"7","cate":"1"}]},{"type":"9","list":[{"id":"94830","menu_id":"11306","name":"花菜","type":"9","cate":"2"}]}]
     */

    public String title;
    public List<MenuDishTypeItem> list;
    /**
     * Client-side flag that is absent from the sample JSON. MenuChildFragment keeps at most one
     * category of a menu marked, and the first one at start.
     */
    public boolean is_selected = false;
}
