package com.peltebex.app.view.dropdown.listener;

/**
 * 筛选菜单 tab 选中监听
 */
public interface OnTabSelectListener {
}
