/*
 * In start(), the request grants at once when source.g() is true and otherwise runs the rationale
 * with this object as its executor. execute() wraps the same source in an a_2 that holds this
 * object and hands it to d_2.a(). b() always ends in the denied callback, while c() checks
 * source.g() again to choose granted or denied.
 */
package com.yanzhenjie.permission.request.impl;

import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.bridge.a_2;
import com.yanzhenjie.permission.bridge.d_2;
import com.yanzhenjie.permission.source.Source;

public class BridgeRequest extends BaseRequest implements a_2.a_3, RequestExecutor {

    private Source source;

    public BridgeRequest(Source source) {
        super(source);
        this.source = source;
    }

    @Override
    public void execute() {
        a_2 request = new a_2(source);
        request.a(8);
        request.a(this);
        d_2.a().a(request);
    }

    @Override
    public void b() {
        callDenied();
    }

    @Override
    public void c() {
        if (source.g()) {
            callGranted();
        } else {
            callDenied();
        }
    }

    @Override
    public void start() {
        if (source.g()) {
            callGranted();
        } else {
            executeRationale(this);
        }
    }

}
