/*
 * Groups the dishes that share one type code; in the sample, type 7 holds four dishes and type 9
 * holds one. MenuChildFragment adds each group as one row.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;
import java.util.List;

public class MenuDishTypeItem implements Serializable {

    /**
     * type : 7
     * list : [{"id":"94825","menu_id":"11306","name":"玉带菜胆 鹅肝","type":"7","cate":"1"},{"id":"94826","menu_id":"11306","name":"乳猪拼盘","type":"7","cate":"1"},{"id":"94827","menu_id":"11306","name":"野山菌炖鸽","type":"7","cate":"1"},{"id":"94828","menu_id":"11306","name":"黑松露腐竹","type":"7","cate":"1"}]
     */

    public String type;
    public List<MenuDishItem> list;
}
