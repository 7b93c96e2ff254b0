/*
 * Carries one MenuItem reference exactly as passed in, which may be null.
 */
package com.peltebex.halorenrenyan.eventbus;

import com.peltebex.halorenrenyan.hall.bean.MenuItem;

public class MenuItemEvent {
    public MenuItem menuItem;

    public MenuItemEvent(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
