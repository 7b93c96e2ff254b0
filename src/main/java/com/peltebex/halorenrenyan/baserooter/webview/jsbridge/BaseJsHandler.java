/*
 * Template for JavaScript-bridge handlers: handle runs parseData, prepare, execute and then
 * sendResult, in that order, against one shared results map. Subclasses fill the map in execute,
 * and sendResult returns it as a single JSON string.
 */
package com.peltebex.halorenrenyan.baserooter.webview.jsbridge;

import com.peltebex.halorenrenyan.baserooter.webview.JsActionHandler;
import com.peltebex.halorenrenyan.baserooter.webview.bean.JsParams;

import java.util.HashMap;
import java.util.Map;

import library.util.JsonUtil;

public abstract class BaseJsHandler implements JsActionHandler {

    protected Map<String, String> results;

    public BaseJsHandler() {
        results = new HashMap<>();
    }

    @Override
    public void handle(JsParams params) {
        // Cleared first so entries from an earlier call on the same handler are not sent again.
        results.clear();
        parseData(params);
        prepare(params);
        execute(params);
        sendResult(params);
    }

    public abstract void parseData(JsParams params);

    public abstract void prepare(JsParams params);

    public abstract void execute(JsParams params);

    public void sendResult(JsParams params) {
        // Nothing is sent when no key was added or when the page supplied no callback.
        if (!results.isEmpty() && params.function != null) {
            params.function.onCallBack(JsonUtil.toJson(results));
        }
    }

    /**
     * 判断是否启用
     */
    public static boolean isOn(String value) {
        return "1".equals(value);
    }
}
