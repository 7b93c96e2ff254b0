// Stand-in for JsBridge's BridgeHandler (JS bridge web view library, not served): Java code a page
// calls by name; it answers through the CallBackFunction.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
