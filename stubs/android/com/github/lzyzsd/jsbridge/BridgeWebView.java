// Stand-in for JsBridge's BridgeWebView (JS bridge web view library, not served), over the X5
// WebView. Each loaded page gets a WebViewJavascriptBridge object (callHandler, send,
// registerHandler, init) backed by a Java object added with addJavascriptInterface:
// WebViewJavascriptBridge.callHandler(name, data, callback) runs the Java handler registered under
// name (send() the default handler) and its CallBackFunction answer reaches the page's callback;
// callHandler/send from Java run the page's registered handler (init() for send) and its answer
// comes back to the Java CallBackFunction.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";
    private static final String PAGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var nativeBridge=window." + NATIVE_NAME + ";"
            + "var handlers={},callbacks={},uid=1,defaultHandler=null;"
            + "function text(d){return (typeof d==='string'||d==null)?d:JSON.stringify(d);}"
            + "function callHandler(name,data,cb){var id=null;"
            + "if(cb){id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;}"
            + "nativeBridge.callHandler(name,text(data),id);}"
            + "function handle(msg){"
            + "if(msg.responseId){var cb=callbacks[msg.responseId];delete callbacks[msg.responseId];if(cb){cb(msg.responseData);}return;}"
            + "var h=msg.handlerName?handlers[msg.handlerName]:defaultHandler;"
            + "if(h){h(msg.data,function(d){if(msg.callbackId){nativeBridge.response(msg.callbackId,text(d));}});}}"
            + "window.WebViewJavascriptBridge={callHandler:callHandler,"
            + "send:function(data,cb){callHandler(null,data,cb);},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "init:function(fn){defaultHandler=fn;},"
            + "_handleMessageFromNative:handle};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final List<String> pendingMessages = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This starts as null, so send() with no default handler set gets no answer, unlike JsBridge,
     * whose default handler answers every such call with a fixed reply.
     */
    private BridgeHandler defaultHandler;
    private long uniqueId;
    private boolean pageReady;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** A page calling WebViewJavascriptBridge.callHandler(name, ...) runs handler. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Runs for WebViewJavascriptBridge.send(...) and for names with no handler. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Runs the page's handler registered under handlerName. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        sendMessage(handlerName, data, callBack);
    }

    /** Hands data to the page's init() handler. */
    public void send(String data) {
        send(data, null);
    }

    public void send(String data, CallBackFunction responseCallback) {
        sendMessage(null, data, responseCallback);
    }

    private void sendMessage(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        dispatch(message);
    }

    private void dispatch(JSONObject message) {
        String script = "WebViewJavascriptBridge._handleMessageFromNative(" + message + ");";
        if (pageReady) {
            evaluateJavascript(script, null);
        } else {
            pendingMessages.add(script);
        }
    }

    void onPageStarted() {
        pageReady = false;
    }

    void onPageFinished() {
        evaluateJavascript(PAGE_SCRIPT, null);
        pageReady = true;
        for (String script : pendingMessages) {
            evaluateJavascript(script, null);
        }
        pendingMessages.clear();
    }

    /** Called from the page's script; work moves to the main thread. */
    public class NativeBridge {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A named call with no registered handler falls back to the default handler
                    // here, unlike JsBridge, where a named call runs only the handler registered
                    // under that name and otherwise nothing.
                    BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
                    if (handler == null) {
                        handler = defaultHandler;
                    }
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            if (callbackId == null) {
                                return;
                            }
                            JSONObject response = new JSONObject();
                            try {
                                response.put("responseId", callbackId);
                                response.put("responseData", responseData);
                            } catch (JSONException e) {
                                return;
                            }
                            dispatch(response);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void response(final String responseId, final String responseData) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = responseCallbacks.remove(responseId);
                    if (callBack != null) {
                        callBack.onCallBack(responseData);
                    }
                }
            });
        }
    }
}
