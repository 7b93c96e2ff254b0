package com.peltebex.halorenrenyan.baserooter.webview.bean.ui;

/**
 * halo_ui_statusbar 的数据：get_height 为 1 时回传高度，text_color 为 black / white
 */
public class JsStatusBarBean {
    public String get_height;
    public String text_color;
}
