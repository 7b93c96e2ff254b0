/*
 * Extends the bridge web activity to route pay links. The WebViewClient installed in initAdapters
 * sends every navigation through handleUrlLoading, which opens URLs on alipayScheme in the
 * installed pay app, sends links containing alipayHost to the app market, and loads everything
 * else in the view. payPending records whether a pay app was just launched, and showLoadError
 * reads it on a load error to choose between a retry that only restores the content and one that
 * reloads webSite.
 */
package com.peltebex.halorenrenyan.baserooter.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.peltebex.app.layoutview.StateLayout;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

import library.util.net.NetworkUtil;
import library.util.ui.FastClickUtil;

/**
 * 支付方法
 */

public class HaloBasePayWebView extends HaloBaseBridgeTenCentWebViewActivity {
    //支付
    protected String alipayScheme = "alipays";
    /**
     * Matched with contains, so this host anywhere in a URL sends the user to the market page for
     * alipayPackage.
     */
    protected String alipayHost = "https://t.alipayobjects.com";
    protected String alipayPackage = "com.eg.android.AlipayGphone";
    /**
     * Set true only in handleUrlLoading for a scheme URL. It is set false again whenever the
     * market is opened instead or an ordinary URL is loaded.
     */
    protected boolean payPending = false;

    /**
     * Error page: blanks the WebView and shows the error state. While payPending is true, retry
     * only restores the content; otherwise retry reloads webSite when it is set and the network is
     * up. Retries within 600 ms are ignored. It runs only from onReceivedError.
     */
    private void showLoadError() {
        ToastUtil.show(this, PelteBexApplication.getInstance().getString(R.string.no_network_please_check));
        // An empty HTML document replaces what the view showed for the failed load, so the error
        // state is the only feedback left on screen.
        webView.loadData("", "text/html", "UTF-8");
        if (stateLayout != null) {
            stateLayout.showError();
        }
        if (payPending) {
            stateLayout.setRefreshListener(new StateLayout.RefreshListener() {
                @Override
                public void onRetry() {
                    if (FastClickUtil.isFastClick(600)) return;
                    boolean isNetConnected = NetworkUtil.isNetworkAvailable(HaloBasePayWebView.this);
                    if (isNetConnected) {
                        stateLayout.showContent();
                    } else {
                        stateLayout.showError();
                        ToastUtil.show(HaloBasePayWebView.this, PelteBexApplication.getInstance().getString(R.string.no_network_please_check));
                    }
                }

                @Override
                public void onLogin() {

                }
            });
        } else {
            stateLayout.setRefreshListener(new StateLayout.RefreshListener() {
                @Override
                public void onRetry() {
                    if (FastClickUtil.isFastClick(600)) return;
                    if (!TextUtils.isEmpty(webSite)) {
                        boolean isNetConnected = NetworkUtil.isNetworkAvailable(HaloBasePayWebView.this);
                        if (isNetConnected) {
                            stateLayout.showContent();
                            openUrl(webSite);
                        } else {
                            stateLayout.showError();
                            ToastUtil.show(HaloBasePayWebView.this, PelteBexApplication.getInstance().getString(R.string.no_network_please_check));
                        }
                    }
                }

                @Override
                public void onLogin() {

                }
            });
        }
    }


    /**
     * 支付方法
     *
     * @param view
     * @param url
     */
    private void handleUrlLoading(WebView view, String url) {
        if (url.startsWith(alipayScheme)) {
            payPending = true;
            launchPayApp(alipayPackage, url);
        } else if (url.contains(alipayHost)) {
            payPending = false;
            openAppMarket(alipayPackage);
        } else {
            payPending = false;
            view.loadUrl(url);
        }
    }

    /**
     * The app is used only if it is installed and has at least one ACTION_MAIN activity. The first
     * match is only checked and logged, and the pay URL itself is opened with a plain ACTION_VIEW
     * intent. An installed package with no such activity goes to the market.
     */
    private void launchPayApp(String pkgName, String url) {
        try {
            // The pay URL is opened when pkgName is installed. On NameNotFoundException, meaning
            // not installed or not visible, the URL is still tried and the market is opened if nothing handles it.
            PackageInfo packageinfo = getPackageManager().getPackageInfo(pkgName, 0);
            // 创建该包名的ACTION_MAIN Intent
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(packageinfo.packageName);
            List<ResolveInfo> resolveinfoList = getPackageManager().queryIntentActivities(resolveIntent, 0);
            ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.get(0);
            Log.e("startActivity", resolveinfo + "");

            if (resolveinfo != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                payPending = false;
                openAppMarket(pkgName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ex) {
                payPending = false;
                openAppMarket(pkgName);
            }
        }
    }

    public void openAppMarket(String packName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(this, "您没有安装应用市场,请先安装应用市场");
        }
    }


    @Override
    public void initAdapters() {
        // super.initAdapters must run first because it assigns webView, and the client is then set
        // on that view.
        super.initAdapters();
        final WebViewClient client = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error page and its retry listener are prepared before the default client
                // handling runs.
                showLoadError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrlLoading(view, url);
                // Returning true means the view never loads the URL on its own. handleUrlLoading
                // decides, and loads ordinary links itself through view.loadUrl.
                return true;
            }


        };
        webView.setWebViewClient(client);
    }

}
