/*
 * Web page screen that loads the URL and title passed as extras, can hide its title bar, and
 * exposes four named JS bridge actions. initData creates the ImmersionBar object first.
 * initAdapters then applies the status bar color hook, the has_action_bar check and the handler
 * registration, in that order. Each bridge call is wrapped with this activity, its root view and
 * the callback, then handed to a new JsActionDispatcher.
 */
package com.peltebex.halorenrenyan.baserooter.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.webview.bean.JsBaseBean;
import com.peltebex.halorenrenyan.baserooter.webview.bean.JsParams;

/**
 * 网页页面：打开 EXTRA_WEB_SITE 指定的网址，标题栏显示 EXTRA_WEBSITE_TITLE；
 * has_action_bar 为 0 时不显示标题栏
 */
public class BridgeWebViewActivity extends HaloBaseBridgeTenCentWebViewActivity {

    /**
     * Opens the page without a login check.
     */
    public static void start(Context context, String web_site, String title) {
        Intent intent = new Intent(context, BridgeWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, web_site);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        ActivityLauncher.start(context, intent, false);
    }

    @Override
    public void initData(Bundle state) {
        super.initData(state);
        // 子类覆写的 initImmersionBar 只设置样式，不新建对象，所以对象在这里先建好
        immersionBar = ImmersionBar.with(this);
    }

    /**
     * 状态栏颜色，在 initImmersionBar 之后调用，子类可覆写
     */
    protected void setStatusBarColor() {
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        // Called after super.initAdapters, so a subclass color override applies after the
        // superclass setup.
        setStatusBarColor();
        // A missing extra defaults to 1, so only an explicit 0 hides the bar; titleFrame is
        // checked because it can be null.
        if (getIntent().getIntExtra("has_action_bar", 1) == 0 && titleFrame != null) {
            titleFrame.setVisibility(View.GONE);
        }
        registerJsHandlers();
    }

    /**
     * 网页通过 WebViewJavascriptBridge.callHandler(动作名, 数据, 回调) 调用，交给 JsActionDispatcher 处理
     */
    private void registerJsHandlers() {
        // Each action name gets its own handler, and the final loop variable is captured so each
        // bean carries the right name.
        for (final String action : new String[]{"halo_ui_topbar", "halo_ui_statusbar", "halo_fun_page", "halo_fun_share"}) {
            webView.registerHandler(action, new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // A new dispatcher is created for each call, and the callback is passed along
                    // so the reply can reach the page.
                    JsActionDispatcher.create().dispatch(new JsParams(BridgeWebViewActivity.this, rootView, new JsBaseBean(action, data), function));
                }
            });
        }
    }
}
