/*
 * Contract for one bridge action, whose handle receives the parameters passed to dispatch.
 */
package com.peltebex.halorenrenyan.baserooter.webview;

import com.peltebex.halorenrenyan.baserooter.webview.bean.JsParams;

public interface JsActionHandler {
    void handle(JsParams bean);
}
