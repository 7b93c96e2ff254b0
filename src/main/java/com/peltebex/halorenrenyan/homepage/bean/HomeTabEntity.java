/*
 * Carries one bottom tab's title and its two icon values, and hands them to the tab layout library
 * through the CustomTabEntity getters, which return the public fields as they stand.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 首页底部 tab：标题和选中/未选中图标
 */
public class HomeTabEntity implements CustomTabEntity {

    /**
     * Public and mutable, so a change after construction is what the getters return next.
     */
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    public HomeTabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
