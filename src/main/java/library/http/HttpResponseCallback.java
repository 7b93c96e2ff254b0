/*
 * Turns the result of one OkHttp call into calls on an HttpTagProvider. onResponse parses the body
 * with Gson into the requested class and may store the raw JSON in HttpCache; onFailure may answer
 * from that cache. Both first check for the expired-login code. Each outcome is posted as a
 * message to handler, which calls onRequestResult, onRequestError or onLoginRequired. cacheTag
 * 3002 reads the cache on failure and writes it on success, 3001 only writes, and other values do
 * neither.
 */
package library.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltebex.app.R;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.common.log.Logger;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import library.base.bean.BaseHaloBean;
import library.http.callback.HttpTagProvider;

import okhttp3.Call;
import okhttp3.Response;

@NBSInstrumented
public class HttpResponseCallback implements okhttp3.Callback {

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_LOGIN_EXPIRED = 2;
    private static final int MSG_FAILURE = 3;
    private static final int MSG_TIMEOUT = 4;

    private static final int DEFAULT_CACHE_TAG = 7;
    private String requestTag;
    private HttpTagProvider callback;
    private Class<?> responseClass;
    private Gson gson;
    private Context context;
    private int cacheTag = 3003;
    /**
     * The full key string built by HaloHttpClient.doRequest, used both to store and to look up the
     * cached JSON.
     */
    private String cacheKey = "5004";
    private HLRequestParamsEntity requestParams;
    public Object tag;

    /**
     * The key argument is stored as cacheTag, and cacheKey as the cache key string. The Gson date
     * format applies to Date fields of the parsed bean.
     */
    public HttpResponseCallback(Context context, String requestStatusCode, Class<?> clazz, HttpTagProvider callback, int key, String cacheKey, HLRequestParamsEntity requestParamsEntity) {
        this.context = context;
        this.requestTag = requestStatusCode;
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        this.responseClass = clazz;
        this.callback = callback;
        this.cacheKey = cacheKey;
        this.cacheTag = key;
        this.requestParams = requestParamsEntity;
    }

    private static final String LOGIN_EXPIRED_CODE = "-1";

    /**
     * Returns true only for a non-null bean whose iRet is "-1", after posting MSG_LOGIN_EXPIRED.
     * Callers then start login and post no success message, so the callback gets onLoginRequired
     * but no result.
     */
    private boolean handleLoginExpired(BaseHaloBean baseBean) {
        if (baseBean != null) {
            String iRet = baseBean.iRet;
            if (!TextUtils.isEmpty(iRet)) {
                if (LOGIN_EXPIRED_CODE.equals(iRet)) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_LOGIN_EXPIRED;
                    message.obj = "登录过期，请重新登录";
                    handler.sendMessage(message);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds this callback, which
     * must have one. OkHttp's background callbacks post here, so the HttpTagProvider methods run
     * on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    if (callback != null) {
                        callback.onRequestResult(requestTag, 200, PelteBexApplication.getInstance().getString(R.string.request_success), ((BaseHaloBean) msg.obj));
                    }
                    break;
                case MSG_FAILURE:
                    if (callback != null) {
                        Logger.e("http", "请求失败:" + ((String) msg.obj));
                        // arg1 carries the code computed in sendErrorMessage.
                        callback.onRequestError(requestTag, msg.arg1, ((String) msg.obj), null);
                    }
                    break;
                case MSG_TIMEOUT:
                    if (callback != null) {
                        Logger.e("http", "连接超时，请重试" + msg.obj);
                        // A timeout always reports -1002 with a fixed text; the exception details
                        // go only to the log.
                        callback.onRequestError(requestTag, -1002, "连接超时，请重试", null);
                    }
                    break;
                case MSG_LOGIN_EXPIRED:
                    if (callback != null) {
                        Logger.e("http", "登录过期、登录超时" + msg.obj);
                        callback.onLoginRequired(requestTag, -1003, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * A timeout posts MSG_TIMEOUT. The three messages for a closed socket or a cancelled call are
     * logged only, so a call stopped by cancelRequests reaches no callback method. Any other
     * exception goes to sendErrorMessage, and null is ignored.
     */
    private void handleRequestException(Exception e) {
        if (e != null) {
            if (e instanceof SocketTimeoutException) {
                Logger.e("http", "\n链接超时错误信息:" + e.getMessage() + "\n链接异常类型：" + e.getCause());
                handler.sendEmptyMessage(MSG_TIMEOUT);//访问超时
            } else if ("Socket closed".equals(e.getMessage())
                    || "Canceled".equals(e.getMessage())
                    || "stream was reset: CANCEL".equals(e.getMessage())) {
                Logger.e("http", "\n链接错误信息:" + e.getMessage() + "\n链接异常类型：" + e.getCause());
            } else {
                sendErrorMessage(e);
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.e("http", "请求错误信息：" + e.getMessage() + "\n缓存类型：" + cacheTag + "\n错误异常类型：" + e.toString());
        if (cacheTag == 3002) {
            HttpCache httpCache = HttpCache.getInstance(context);
            String cacheString = httpCache.getAsString(cacheKey);
            if (!TextUtils.isEmpty(cacheString)) {
                try {
                    Object cacheData = gson.fromJson(cacheString, Class.forName(responseClass.getName()));
                    if (cacheData != null) {
                        if (cacheData instanceof BaseHaloBean) {
                            //处理登录过期
                            if (handleLoginExpired(((BaseHaloBean) cacheData))) {
                                ChatLoginHelper.startLogin(PelteBexApplication.getInstance(), context);
                                return;
                            }

                            ((BaseHaloBean) cacheData).data_from = 5006;
                            ((BaseHaloBean) cacheData).requestParamsEntity = requestParams;
                            ((BaseHaloBean) cacheData).cache_tag = cacheTag;

                            // The bean was marked with data_from 5006, where onResponse uses 5005,
                            // so a receiver can tell a cached answer from a network one.
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_SUCCESS;
                            msg.obj = cacheData;
                            handler.sendMessage(msg);
                        } else {
                            Logger.e("http", "请求返回体不是BaseHaloBean的子类");
                        }
                    }
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                    Logger.e("http", requestTag + ":ClassNotFoundException(" + e1.getMessage() + ")");
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Logger.e("http", requestTag + ":Exception(" + e2.getMessage() + ")");
                    handleRequestException(e);
                }
                // Once a cached string exists, this returns here. If parsing it fails, the
                // original network failure is reported instead.
                return;
            }
        }

        handleRequestException(e);

    }

    /**
     * The HTTP status code is not checked: any body is parsed into responseClass, so a body that
     * is not valid JSON ends in the JsonSyntaxException branch.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            String jsonString = response.body().string();
            Object obj = gson.fromJson(jsonString, Class.forName(responseClass.getName()));
            //缓存
            try {
                // Stores the raw JSON string, not the parsed object, with the lifetime 3600*24*7 =
                // 604800 passed to HttpCache.put. The write happens before the login check, so a
                // stored body may carry the expired code, which onFailure checks again when it
                // reads it. A failed write is only logged and delivery continues.
                if (cacheTag == 3002 || cacheTag == 3001) {
                    HttpCache.getInstance(context).put(cacheKey, jsonString, 3600 * 24 * 7);
                }
            } catch (Exception e1) {
                Logger.e("http", requestTag + ":Exception(" + e1.getMessage() + ")");
                e1.printStackTrace();
            }

            // A null parse result, as from an empty body, or a class outside BaseHaloBean posts no
            // message, so the callback gets neither a result nor an error.
            if (obj != null) {
                if (obj instanceof BaseHaloBean) {
                    //处理登录过期
                    if (handleLoginExpired(((BaseHaloBean) obj))) {
                        ChatLoginHelper.startLogin(PelteBexApplication.getInstance(), context);
                        return;
                    }

                    ((BaseHaloBean) obj).data_from = 5005;
                    ((BaseHaloBean) obj).requestParamsEntity = requestParams;
                    ((BaseHaloBean) obj).cache_tag = cacheTag;

                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SUCCESS;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                } else {
                    Logger.e("http", "请求返回体不是BaseHaloBean的子类");
                }
            }
        } catch (JsonSyntaxException e) {
            // JSON syntax errors and other exceptions reach the callback as a failure.
            // ClassNotFoundException is only logged.
            handleRequestException(e);
            Logger.e("http", requestTag + ":JsonSyntaxException(" + e.getMessage() + ")");
            e.printStackTrace();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            Logger.e("http", requestTag + ":ClassNotFoundException(" + e1.getMessage() + ")");
        } catch (Exception e1) {
            e1.printStackTrace();
            Logger.e("http", requestTag + ":Exception(" + e1.getMessage() + ")");
            handleRequestException(e1);
        }

    }

    /**
     * arg1 is the hash code of the cause's message, or -6404 when there is no cause or message;
     * for example, the cause message "x" gives 120. The text is fixed for UnknownHostException and
     * JsonSyntaxException, otherwise it is the cause's message, or "-6404" when there is none.
     */
    private void sendErrorMessage(Exception e1) {
        if(e1 == null){
            return;
        }
        Message message = handler.obtainMessage();
        message.what = MSG_FAILURE;
        message.arg1 = e1.getCause() == null || e1.getCause().getMessage() == null ? -6404 : e1.getCause().getMessage().hashCode();
        message.obj = "" + (e1 instanceof UnknownHostException ? "暂无网络，检查网络!" : e1 instanceof JsonSyntaxException ? "数据异常!"
                : (e1.getCause() == null || e1.getCause().getMessage() == null ? (Object) Integer.valueOf(-6404) : (Object) e1.getCause().getMessage()));
        handler.sendMessage(message);
    }

}
