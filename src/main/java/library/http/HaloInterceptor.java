/*
 * OkHttp interceptor that times each call from just before it goes down the chain until the
 * response returns. It logs the method, URL, status code and elapsed milliseconds under the "http"
 * tag.
 */
package library.http;

import com.common.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录每个请求的方法、地址、响应码和耗时。
 */
public class HaloInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        // If proceed throws, nothing is logged and the exception propagates.
        Response response = chain.proceed(request);
        Logger.d("http", request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        return response;
    }
}
