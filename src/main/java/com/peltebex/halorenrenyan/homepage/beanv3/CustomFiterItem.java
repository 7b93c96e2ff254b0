package com.peltebex.halorenrenyan.homepage.beanv3;

import com.peltebex.halorenrenyan.baserooter.dialog.BaseSelectBean;

import java.util.List;

/**
 * One selectable option. Its list may hold nested options of the same type.
 */
public class CustomFiterItem extends BaseSelectBean {
    public String key;
    public String value;
    public String title;
    public List<CustomFiterItem> list;
}
