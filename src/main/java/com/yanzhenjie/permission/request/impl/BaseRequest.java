/*
 * Shared base for the permission requests. It holds the Source, the granted and denied callbacks
 * and a rationale, each set through a setter that returns this for chaining. Subclasses decide in
 * start() when to call callGranted, callDenied or executeRationale. Both callbacks are invoked
 * with null because they carry no data.
 */
package com.yanzhenjie.permission.request.impl;

import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.source.Source;

abstract class BaseRequest implements Request2 {

    /**
     * 源
     */
    private Source source;

    /**
     * Callback
     */
    private Action<Void> grantedCallback;
    private Action<Void> deniedCallback;

    /**
     * Rationale
     */
    private Rationale<Void> rationale = new Rationale<Void>() {
        @Override
        public void showRationale(Context context, Void data, RequestExecutor executor) {
            // With no rationale set, the request goes on at once, as if the explanation had been
            // accepted.
            executor.execute();
        }
    };

    BaseRequest(Source source) {
        this.source = source;
    }

    @Override
    public final Request2 setGrantedCallback(Action<Void> action) {
        this.grantedCallback = action;
        return this;
    }

    @Override
    public final Request2 setRationale(Rationale<Void> rationale) {
        this.rationale = rationale;
        return this;
    }

    final void executeRationale(RequestExecutor executor) {
        rationale.showRationale(source.getContext(), null, executor);
    }

    @Override
    public final Request2 setDeniedCallback(Action<Void> action) {
        this.deniedCallback = action;
        return this;
    }

    /**
     * 动作回调
     */
    final void callGranted() {
        // A callback that was never set is skipped, so a request without one ends silently.
        if (grantedCallback != null) grantedCallback.onAction(null);
    }

    final void callDenied() {
        if (deniedCallback != null) deniedCallback.onAction(null);
    }

}
