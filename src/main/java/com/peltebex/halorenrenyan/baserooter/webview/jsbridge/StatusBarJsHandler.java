/*
 * Lets the page read the status bar height and set the status bar text color. After checking that
 * the activity exists and is not destroyed, execute puts the height as JSON under get_height when
 * that flag is "1". For text_color "black" or "white", it sets dark or light status bar text
 * through the activity's immersionBar.
 */
package com.peltebex.halorenrenyan.baserooter.webview.jsbridge;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.peltebex.halorenrenyan.baserooter.webview.bean.JsParams;
import com.peltebex.halorenrenyan.baserooter.webview.bean.result.JsStatusBarResult;
import com.peltebex.halorenrenyan.baserooter.webview.bean.ui.JsStatusBarBean;

import library.util.JsonUtil;
import library.util.common.StatusBarUtil;

public class StatusBarJsHandler extends BaseJsHandler {

    JsStatusBarBean statusBarData;

    @Override
    public void parseData(JsParams params) {
        statusBarData = JsonUtil.fromJson(params.jsBaseBean.data, JsStatusBarBean.class);
    }

    @Override
    public void prepare(JsParams params) {

    }

    @Override
    public void execute(JsParams params) {
        if (params.activity == null) {
            return;
        }
        // isDestroyed exists only from API 17, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= 17 && params.activity.isDestroyed()) {
            return;
        }
        if (isOn(statusBarData.get_height)) {
            // The cast selects the Context overload; the height is sent as a string, so 72 becomes
            // "72".
            int statusBarHeight = StatusBarUtil.getStatusBarHeight((Context) params.activity);
            results.put("get_height", JsonUtil.toJson(new JsStatusBarResult("" + statusBarHeight)));
        }
        if (!TextUtils.isEmpty(statusBarData.text_color)) {
            // Other text_color values have no case and leave the bar unchanged; init applies the
            // new font setting.
            switch (statusBarData.text_color) {
                case "black":
                    params.activity.immersionBar.statusBarDarkFont(true).init();
                    break;
                case "white":
                    params.activity.immersionBar.statusBarDarkFont(false).init();
                    break;
            }
        }
    }

}
