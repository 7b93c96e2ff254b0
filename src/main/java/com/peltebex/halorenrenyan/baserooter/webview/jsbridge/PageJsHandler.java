/*
 * Handles page-level bridge requests, with the payload parsed into a JsPageFunBean. execute may
 * finish the activity and may open the login or hotel-detail screen chosen by goto_page. When
 * get_token_region is "1", it also puts the login token and the stored "hladcode" value, as JSON,
 * for sendResult to return.
 */
package com.peltebex.halorenrenyan.baserooter.webview.jsbridge;

import android.os.Build;
import android.text.TextUtils;

import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.webview.bean.JsParams;
import com.peltebex.halorenrenyan.baserooter.webview.bean.fun.JsPageFunBean;
import com.peltebex.halorenrenyan.baserooter.webview.bean.result.JsPageFunResult;
import com.peltebex.halorenrenyan.hotel.HotelDetailActivityV4;
import com.peltebex.halorenrenyan.manager.AddressStore;

import library.util.JsonUtil;

public class PageJsHandler extends BaseJsHandler {

    JsPageFunBean pageData;

    @Override
    public void parseData(JsParams params) {
        pageData = JsonUtil.fromJson(params.jsBaseBean.data, JsPageFunBean.class);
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
        // finish runs before navigation, so one request can both close this page and open another.
        if (isOn(pageData.close_page)) {
            params.activity.finish();
        }
        if (!TextUtils.isEmpty(pageData.goto_page)) {
            switch (pageData.goto_page) {
                case "halo_page_login":
                    LoginNavigator.getInstance().launchQuickLogin(params.activity);
                    break;

                case "hotel_detail":
                    // goto_page_params is read as a map, and its detail_id entry picks the hotel
                    // to show.
                    HotelDetailActivityV4.start(params.activity, pageData.goto_page_params.get("detail_id"));
                    break;
                default:
                    break;
            }
        }
        // The stored value is itself JSON, so the reply nests a JSON string inside the results
        // object.
        if (isOn(pageData.get_token_region)) {

            results.put("get_token_region",JsonUtil.toJson(new JsPageFunResult(LoginSession.getToken(),
                            AddressStore.get("hladcode"))));
        }
    }

}
