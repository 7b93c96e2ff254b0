/*
 * Shows a web page in a BridgeWebView configured through the com.tencent.smtt WebSettings.
 * initData sets the layout, initAdapters finds the view and extends its user agent, loadData reads
 * the URL and title from the launch intent, and loadData2 opens the URL when autoLoad is true.
 * appendShareCode makes every load depend on a connectivity check and offers a retry state when
 * offline, and openUrl chooses between loading in the view and handing the URL to another app. The
 * back key walks the page history first, and onDestroy drops queued handler messages and destroys
 * the view.
 */
package com.peltebex.halorenrenyan.baserooter.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.log.Logger;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.peltebex.app.layoutview.StateLayout;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.util.ViewUtil;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseShareActivity;
import com.peltebex.halorenrenyan.baserooter.login.LoginActivity;
import com.tencent.smtt.sdk.WebSettings;

import library.util.net.NetworkUtil;
import library.util.ui.FastClickUtil;
import library.util.ui.TitleUtil;

public class HaloBaseBridgeTenCentWebViewActivity extends HaloBaseShareActivity {
    public static final String EXTRA_WEBSITE_TITLE = "website_title";
    public static final String EXTRA_WEB_SITE = "web_site";


    public static void start(Context context, String web_site, String fragment_name) {
        Intent intent = new Intent(context, HaloBaseBridgeTenCentWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, web_site);
        intent.putExtra(EXTRA_WEBSITE_TITLE, fragment_name);
        context.startActivity(intent);
    }

    // layout view
    public FrameLayout titleFrame;
    public BridgeWebView webView;
    // data
    public String webSite;
    /**
     * When false, loadData2 does not open webSite, and the page can then be loaded through
     * MSG_LOAD_PAGE or by calling appendShareCode.
     */
    public boolean autoLoad = true;

    @Override
    public void initData(Bundle state) {
        setContentView(R.layout.activity_base_tencent_bridge_webview);
    }

    @Override
    public void initAdapters() {
        initWebView();
    }

    @Override
    public void loadData() {
        // webSite must be set here before loadData2 uses it. A missing extra leaves it null, and
        // appendShareCode then opens nothing.
        webSite = getIntent().getStringExtra(EXTRA_WEB_SITE);
        String fragment_name = getIntent().getStringExtra(EXTRA_WEBSITE_TITLE);
        if (topBarCenterTitle != null)
            TitleUtil.setTitle(topBarCenterTitle, fragment_name, false);
    }

    @Override
    public void loadData2() {
        super.loadData2();
        if (autoLoad) {
            appendShareCode(webSite);
        }
    }

    private void initWebView() {
        titleFrame = (FrameLayout) findViewById(R.id.frameTitle);
        webView = (BridgeWebView) ViewUtil.findView(rootView, R.id.webview_tenxun);
        // 在UA末尾追加应用标识
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        // The suffix is appended to the existing UA, e.g. "<ua>" becomes "<ua>;
        // halorenrenyan|peltebex|Android".
        webSettings.setUserAgentString(ua + "; halorenrenyan|peltebex|Android");
    }

    public ViewGroup rootLayout;

    public static final int MSG_LOAD_PAGE = 0;
    public static final int MSG_INIT_VIEW = 1;

    /**
     * Messages run on the Looper of the thread that constructed the activity. MSG_INIT_VIEW
     * repeats the view lookup and user agent change, and MSG_LOAD_PAGE runs the same network check
     * and load as loadData2, using the current webSite.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_VIEW:
                    initWebView();
                    break;
                case MSG_LOAD_PAGE:
                    appendShareCode(webSite);
                    break;
            }
        }
    };

    /**
     * When offline, it shows a toast and the content state, and sets a retry listener that ignores
     * taps within 800 ms and calls this method again with the same url, so each retry checks the
     * network again. When online, it shows the content and opens a non-empty url. If stateLayout
     * is null, nothing is loaded.
     */
    public void appendShareCode(final String url) {
        boolean isNetConnected = NetworkUtil.isNetworkAvailable(this);
        if (!isNetConnected) {
            ToastUtil.show(this, getResources().getString(R.string.no_network_please_check));
            showContentState();
            stateLayout.setRefreshListener(new StateLayout.RefreshListener() {
                @Override
                public void onRetry() {
                    if (FastClickUtil.isFastClick(800)) return;
                    if (!TextUtils.isEmpty(url)) {
                        appendShareCode(url);
                    }
                }

                @Override
                public void onLogin() {
                    LoginActivity.startForResult((Activity) HaloBaseBridgeTenCentWebViewActivity.this);
                }
            });
        } else if (stateLayout != null) {
            stateLayout.showContent();
            if (!TextUtils.isEmpty(url)) {
                openUrl(url);
            }
        }
    }

    protected void openUrl(String weburl) {

        if (weburl.startsWith("http:") || weburl.startsWith("https:") || weburl.startsWith("file:")) {
            webView.loadUrl(weburl);
        } else {
            try {
                Uri uri = Uri.parse(weburl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.e("preview_url", "preview_url:" + weburl);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first so that a queued MSG_LOAD_PAGE cannot reach the view
        // after it is destroyed and set to null below.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the view has history, back goes to the previous page. Only at the first page does
        // the key fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // 表示按返回键 时的操作
            webView.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
