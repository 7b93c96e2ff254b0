/*
 * Request with no check and no rationale: start() goes straight to the granted callback.
 */
package com.yanzhenjie.permission.request.impl;

import com.yanzhenjie.permission.source.Source;

public class DefaultRequest extends BaseRequest {

    public DefaultRequest(Source source) {
        super(source);
    }

    @Override
    public void start() {
        callGranted();
    }

}
