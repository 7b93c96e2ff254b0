/*
 * Reply holding the status bar height, which is sent as a string.
 */
package com.peltebex.halorenrenyan.baserooter.webview.bean.result;

/**
 * get_height 的结果：状态栏高度（像素）
 */
public class JsStatusBarResult {
    public String height;

    public JsStatusBarResult(String height) {
        this.height = height;
    }
}
