/*
 * Selectable option for a popup chooser that extends the select base bean and pairs a display
 * title with a value, both set by the constructor.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import com.peltebex.halorenrenyan.baserooter.dialog.BaseSelectBean;

public class PopChooseNormalItem extends BaseSelectBean{
    public PopChooseNormalItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String title;
    public String value;
}
