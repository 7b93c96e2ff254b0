/*
 * Chooses one request creator for the whole process when the class loads: the bridge-based creator
 * on API 23 (M) and later, the default one below it. getRequest passes this factory's Source to
 * that shared creator and returns the Request2 it builds.
 */
package com.yanzhenjie.permission.request;

import android.os.Build;

import com.yanzhenjie.permission.request.impl.BridgeRequestCreator;
import com.yanzhenjie.permission.request.impl.DefaultRequestCreator;
import com.yanzhenjie.permission.request.impl.Request2;
import com.yanzhenjie.permission.source.Source;

public class RequestFactory {

    /**
     * RequestCreator
     */
    private static final RequestCreator creator = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
            new BridgeRequestCreator() :
            new DefaultRequestCreator();
    private Source source;

    public RequestFactory(Source source) {
        this.source = source;
    }

    public Request2 getRequest() {
        return creator.create(source);
    }

    public interface RequestCreator {
        Request2 create(Source source);
    }
}
