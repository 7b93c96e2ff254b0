package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

public class MenuDishItem implements Serializable {

    /**
     * id : 94825
     * menu_id : 11306
     * name : 玉带菜胆 鹅肝
     * type : 7
     * cate : 1
     */

    public String id;
    /**
     * All values of a dish, including ids, are kept as strings.
     */
    public String menu_id;
    public String name;
    public String type;
    public String cate;
}
