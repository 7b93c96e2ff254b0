/*
 * Bundles everything a bridge action handler needs: the calling page, its root view, the action
 * with its data, and the callback used to reply to the page.
 */
package com.peltebex.halorenrenyan.baserooter.webview.bean;

import android.view.View;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.peltebex.halorenrenyan.baserooter.webview.HaloBaseBridgeTenCentWebViewActivity;

/**
 * 一次 JS 调用：所在网页页面、页面根视图、动作与数据、回传给网页的回调
 */
public class JsParams {
    public HaloBaseBridgeTenCentWebViewActivity activity;
    public View rootView;
    public JsBaseBean jsBaseBean;
    public CallBackFunction function;

    public JsParams(HaloBaseBridgeTenCentWebViewActivity activity, View rootView, JsBaseBean jsBaseBean, CallBackFunction function) {
        this.activity = activity;
        this.rootView = rootView;
        this.jsBaseBean = jsBaseBean;
        this.function = function;
    }
}
