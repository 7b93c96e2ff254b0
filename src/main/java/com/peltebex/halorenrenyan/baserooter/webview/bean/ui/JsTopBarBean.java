package com.peltebex.halorenrenyan.baserooter.webview.bean.ui;

/**
 * halo_ui_topbar 的数据：visible 0 隐藏、1 显示、2 占位隐藏
 */
public class JsTopBarBean {
    public String visible;
}
