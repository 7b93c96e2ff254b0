/*
 * One set menu with prices, fee text, gift text and categories, with all values kept as strings
 * from the server. MenuDayFragment rebuilds it from JSON and passes it on as a Serializable
 * argument to MenuChildFragment. There each MenuCateItem in menu becomes one entry of the left
 * list.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;
import java.util.List;

public class MenuItem implements Serializable {

    /**
     * name : 优惠套餐
     * moment :
     * origin_price : 8888
     * price : 9888
     * service_fee : 每桌3880元+10%服务费
     * present_project : 全场1200瓶啤酒&靓汤1道
     * menu : [{"title":"菜单目录","list":[{"type":"7","list":[{"id":"94825","menu_id":"11306","name":"玉带菜胆 鹅肝","type":"7","cate":"1"},{"id":"94826","menu_id":"11306","name":"乳猪拼盘","type":"7","cate":"1"},{"id":"94827","menu_id":"11306","name":"野山菌炖鸽","type":"7","cate":"1"},{"id":"94828","menu_id":"11306","name":"黑松露腐竹","type":"7","cate":"1"}]},{"type":"9","list":[{"id":"94830","menu_id":"11306","name":"花菜","type":"9","cate":"2"}]}]},{"title":"素菜","list":[{"type":"7","list":[{"id":"94825","menu_id":"11306","name":"玉带菜胆 鹅肝","type":"7","cate":"1"},{"id":"94826","menu_id":"11306","name":"乳猪拼盘","type":"7","cate":"1"},{"id":"94827","menu_id":"11306","name":"野山菌炖鸽","type":"7","cate":"1"},{"id":"94828","menu_id":"11306","name":"黑松露腐竹","type":"7","cate":"1"}]},{"type":"9","list":[{"id":"94830","menu_id":"11306","name":"花菜","type":"9","cate":"2"}]}]}]
     */

    public String name;
    public String moment;
    public String origin_price;
    public String price;
    public String service_fee;
    public String present_project;
    /**
     * Must be non-null when MenuChildFragment builds its views, since it is iterated and added to
     * a list without a null check.
     */
    public List<MenuCateItem> menu;
    /**
     * Client-side flag; MenuDayFragment marks exactly one menu of the day to highlight the name
     * tab of the current page.
     */
    public boolean is_selected = false;
}
