/*
 * Extends BaseHaloBean with one data object that describes a single store entry. It holds the
 * name, cover, type, region, price range, sale and panorama flags, table count, tag list and
 * discount list. Every scalar value, numbers and flags included, is kept as a String, so callers
 * parse them themselves.
 */
package com.peltebex.halorenrenyan.manager.module.bean;

import java.io.Serializable;
import java.util.List;

import library.base.bean.BaseHaloBean;

public class RecordAppointBean extends BaseHaloBean implements Serializable {

    public RecordAppointData data;

    /**
     * A non-static inner class, so constructing one needs an enclosing RecordAppointBean instance.
     */
    public class RecordAppointData implements Serializable {
        public String id;//门店id
        public String name;//名称
        public String cover;//封面
        public String cate_name;//门店类型
        public String region_name;//地区名
        /**
         * Both price bounds are strings and are not checked here against each other.
         */
        public String price_max; // 最高价格
        public String price_min; // 最低价格
        public String is_sale;//是否在售
        public String table_num;//桌数
        public String has_pano;//有全景
        public List<String> tags;
        public List<String> discount;//打折优惠
    }

}
