// Stand-in for JsBridge's CallBackFunction (JS bridge web view library, not served): answers a
// call that came over the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
