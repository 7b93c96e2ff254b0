/*
 * Pairs a bridge action name with its raw data string, which is not parsed here.
 */
package com.peltebex.halorenrenyan.baserooter.webview.bean;

/**
 * 网页调用的动作名（halo_ui_topbar 等）及其 JSON 数据
 */
public class JsBaseBean {
    public String action;
    public String data;

    public JsBaseBean(String action, String data) {
        this.action = action;
        this.data = data;
    }
}
