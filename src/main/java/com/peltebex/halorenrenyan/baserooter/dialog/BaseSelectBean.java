/*
 * Serializable list item with a display name and two separate flags, is_selected and is_checked,
 * each false until set.
 */
package com.peltebex.halorenrenyan.baserooter.dialog;

import java.io.Serializable;

public class BaseSelectBean implements Serializable {
    public String display_select_name;
    public boolean is_selected;

    public boolean is_checked = false;//是否选中
}
