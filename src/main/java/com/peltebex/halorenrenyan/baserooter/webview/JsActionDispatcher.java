/*
 * Routes a bridge call to one handler, chosen by the action string in jsParams.jsBaseBean. Each
 * create() call builds a fresh map holding the four halo_ handlers, and dispatch calls the
 * matching one. An unknown or null action matches no key and is ignored.
 */
package com.peltebex.halorenrenyan.baserooter.webview;

import com.peltebex.halorenrenyan.baserooter.webview.bean.JsParams;
import com.peltebex.halorenrenyan.baserooter.webview.jsbridge.PageJsHandler;
import com.peltebex.halorenrenyan.baserooter.webview.jsbridge.ShareJsHandler;
import com.peltebex.halorenrenyan.baserooter.webview.jsbridge.StatusBarJsHandler;
import com.peltebex.halorenrenyan.baserooter.webview.jsbridge.TopBarJsHandler;

import java.util.HashMap;
import java.util.Map;

public class JsActionDispatcher {

    /**
     * Keys are action names. A repeated key in registerHandlers would replace the earlier handler.
     */
    private Map<String, JsActionHandler> handlers = new HashMap<>();

    private JsActionDispatcher() {
        registerHandlers();
    }

    public static JsActionDispatcher create() {
        return new JsActionDispatcher();
    }


    private void registerHandlers() {
        //HaloBase
        handlers.put("halo_ui_topbar", new TopBarJsHandler());
        handlers.put("halo_ui_statusbar", new StatusBarJsHandler());
        handlers.put("halo_fun_page", new PageJsHandler());
        handlers.put("halo_fun_share", new ShareJsHandler());

    }


    public void dispatch(JsParams jsParams) {
        JsActionHandler handler = handlers.get(jsParams.jsBaseBean.action);
        if (handler != null) {
            handler.handle(jsParams);
        }
    }
}
