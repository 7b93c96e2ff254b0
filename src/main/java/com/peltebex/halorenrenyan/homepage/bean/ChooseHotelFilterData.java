/*
 * Serializable bundle of hotel filter option lists, one list of ChooseNormalItem per filter group.
 * Each item carries a display title, a value and the selection flags it inherits from SelectBean.
 * In the sample above each group opens with an option whose value is empty, followed by options
 * whose values are codes or ranges.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class ChooseHotelFilterData implements Serializable{


    /**
     * cate : [{"title":"不限","value":""},{"title":"主题酒店","value":"1"},{"title":"靓丽酒店","value":"2"},{"title":"老派酒店","value":"3"}]
     * price : [{"title":"不限","value":""},{"title":"3000-5000","value":"3000-5000"},{"title":"5000-8000","value":"5000-8000"},{"title":"8000-10000","value":"8000-10000"},{"title":"10000-20000","value":"10000-20000"},{"title":"20000以上","value":"20000以上"}]
     * pillar : [{"title":"不限","value":""},{"title":"无","value":"1"},{"title":"有","value":"2"}]
     * features : [{"title":"不限","value":""}]
     * table_num : [{"title":"不限","value":""},{"title":"5-25","value":"1"},{"title":"25-50","value":"2"},{"title":"50-100","value":"3"},{"title":"100-200","value":"4"},{"title":"200-500","value":"5"},{"title":"500-1000","value":"6"},{"title":"1000以上","value":"7"}]
     * district : [{"title":"不限","value":""},{"title":"朝阳区","value":"110105"},{"title":"东城区","value":"110101"},{"title":"西城区","value":"110102"},{"title":"海淀区","value":"110108"},{"title":"丰台区","value":"110106"},{"title":"通州区","value":"110112"},{"title":"顺义区","value":"110113"},{"title":"昌平区","value":"110114"},{"title":"门头沟区","value":"110109"},{"title":"石景山区","value":"110107"},{"title":"大兴区","value":"110115"},{"title":"宣武区","value":"110103"},{"title":"崇文区","value":"110104"},{"title":"房山区","value":"110111"},{"title":"密云县","value":"110118"},{"title":"延庆县","value":"110119"},{"title":"怀柔区","value":"110116"},{"title":"平谷区","value":"110117"},{"title":"酒店","value":"1"},{"title":"其他","value":"2"}]
     */

    public List<ChooseNormalItem> other;
    /**
     * Neither sort nor other appears in the sample above.
     */
    public List<ChooseNormalItem> sort;
    public List<ChooseNormalItem> cate;
    public List<ChooseNormalItem> price;
    public List<ChooseNormalItem> pillar;
    /**
     * The sample holds only the empty-value option for features.
     */
    public List<ChooseNormalItem> features;
    /**
     * In the sample, table counts come as bucket codes in value, while the numeric range appears
     * only in title.
     */
    public List<ChooseNormalItem> table_num;
    public List<ChooseNormalItem> district;
}
