/*
 * Selectable filter option extending the select base bean; its list field lets an option hold
 * nested child options of the same type, and the year/month fields reuse it as a schedule cell.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import com.peltebex.halorenrenyan.baserooter.dialog.BaseSelectBean;

import java.util.List;

public class CustomFiterItem extends BaseSelectBean {
    public String key;
    public String value;
    public String title;
    public List<CustomFiterItem> list;
    // 档期查询的年、月格子（HotelQueryScheduleActivity）：所在年月，是否有特价档期
    public int year;
    public int month;
    public boolean is_special_sale;
}
