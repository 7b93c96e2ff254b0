/*
 * Builds, signs and sends HTTP calls through one shared OkHttp client, then hands each call to an
 * HttpResponseCallback. Each public request method forwards its codes to doRequest. doRequest
 * checks the network and the login, sets the common headers, and picks a buildXRequest method by
 * requestType. The GET builder calls buildSignMap, which moves the form fields into the URL, and
 * the body builders call buildSignMapWithBody. Both feed sign, which orders values by parameter
 * name, URL-encodes them, hashes them with md5 and encodes the result. The token, location code
 * and visitor id live on the singleton, so a setter affects only calls started after it.
 */
package library.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.peltebex.app.R;
import com.peltebex.app.util.ChannelUtil;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.manager.UserManager;
import com.peltebex.hlfeiyulib.encode.PelteBexFeiyuCRMCode;
import com.common.log.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import library.http.callback.HttpTagProvider;
import library.util.net.NetworkUtil;
import library.util.app.AppInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@NBSInstrumented
public class HaloHttpClient {
    /**
     * Assigned once under the class lock in getInstance; volatile, so a thread that reads it as
     * non-null also sees the fields the constructor wrote.
     */
    private static volatile HaloHttpClient INSTANCE;
    /**
     * Built once in the constructor with 16-second connect, write and read timeouts and
     * HaloInterceptor; cancelRequests searches its dispatcher for calls to cancel.
     */
    private OkHttpClient okHttpClient;
    /**
     * Format is exampleapp/android/<version>;<http.agent>;<BRAND>|<PRODUCT>|<channel>, built once
     * in the constructor.
     */
    private String userAgent;
    private Context context;
    /**
     * Sent as the region header and added to the cache key for cacheKey 5001 and 5003;
     * setLocationCode replaces it only with a non-empty value.
     */
    private String locationCode = "";
    private String appSource = "RYXnyl";

    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_AUTHORIZATION = "Authorization";

    private static final String BEARER_PREFIX = "Bearer ";
    private static final String HEADER_REQUEST_TIME = "Http-Request-Halo-Time";

    private static final String HEADER_APP = "X-Halo-App";
    private static final String HEADER_SOURCE = "X-Halo-Source";
    private static final String HEADER_VISITOR = "X-Halo-Visitor";
    private static final String HEADER_REGION = "X-Halo-Region";

    private static final String HEADER_SIGN = "Http-Request-Halo-Sign";

    private static final String CLIENT_APP_NAME = "crm-client";

    /**
     * Static, so every request from any caller shares it; read from LoginSession in the
     * constructor, replaced by setAccessToken, and sent as the default bearer token.
     */
    private static String accessToken;
    private String visitorId = "";

    /**
     * Double-checked locking: the outer check skips the lock once the client exists, and the inner
     * check stops two threads that both saw null from building two clients. The context is used
     * only by the first call.
     */
    public static HaloHttpClient getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HaloHttpClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HaloHttpClient(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Reads the token, location code and visitor id only here; later changes in LoginSession,
     * AddressStore or UserManager reach this client only through its setters.
     */
    private HaloHttpClient(Context context) {
        this.context = context;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(16, TimeUnit.SECONDS)
                .writeTimeout(16, TimeUnit.SECONDS)
                .readTimeout(16, TimeUnit.SECONDS)
                .addInterceptor(new HaloInterceptor());

        // The timeouts and interceptor configured above stay fixed for the life of the singleton.
        okHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
        accessToken = LoginSession.getToken();

        // A null part, such as a missing http.agent property, is appended as the text "null" by
        // StringBuilder.
        StringBuilder userAgentBuilder = new StringBuilder("exampleapp/android/");
        userAgentBuilder.append(AppInfoUtil.getVersionName(context));
        userAgentBuilder.append(";");
        userAgentBuilder.append(System.getProperty("http.agent"));
        userAgentBuilder.append(";");
        userAgentBuilder.append(Build.BRAND);
        userAgentBuilder.append("|");
        userAgentBuilder.append(Build.PRODUCT);
        userAgentBuilder.append("|");
        userAgentBuilder.append(ChannelUtil.getMetaDataValue(context, "UMENG_CHANNEL"));
        userAgent = userAgentBuilder.toString();

        locationCode = AddressStore.getString("hladcode");
        // Falls back to an empty string when there is no visitor, so the visitor header still gets
        // a value.
        visitorId = UserManager.getVisitor() != null ? UserManager.getVisitor().visitor_id : "";//关联游客id
    }

    /**
     * GET has no body: buildSignMap moves the form fields into the query string of the returned
     * url, and the request uses that url together with the sign header.
     */
    private Request buildGetRequest(String url, Request.Builder builder, HLRequestParamsEntity requestParamsEntity, Object tag, String timeMillis) {
        Map<String, String> signMap = buildSignMap(url, requestParamsEntity, timeMillis);
        return builder.header(HEADER_SIGN, signMap.get("sign"))
                .url(signMap.get("url"))
                .tag(tag)
                .get()
                .build();
    }

    /**
     * The POST, PUT, DELETE and PATCH builders differ only in the verb: the form body from
     * transmitParams is sent unchanged, and the url gets only getUrlPart appended.
     */
    private Request buildPostRequest(String url, Request.Builder builder, HLRequestParamsEntity requestParamsEntity, Object tag, String timeMillis) {
        RequestBody requestBody = null;
        if (requestParamsEntity != null) {
            requestBody = requestParamsEntity.transmitParams();
        }

        // The same RequestBody instance is both signed and sent, so the signed fields match the
        // transmitted ones.
        Map<String, String> signMap = buildSignMapWithBody(url, requestParamsEntity, timeMillis, requestBody);

        // header() replaces an earlier value of the same name, so this sign overrides any sign
        // header supplied through getParamsHead.
        return builder.header(HEADER_SIGN, signMap.get("sign"))
                .url(signMap.get("url"))
                .tag(tag)
                .post(requestBody)
                .build();
    }

    private Request buildPutRequest(String url, Request.Builder builder, HLRequestParamsEntity requestParamsEntity, Object tag, String timeMillis) {
        RequestBody requestBody = null;
        if (requestParamsEntity != null) {
            requestBody = requestParamsEntity.transmitParams();
        }

        Map<String, String> signMap = buildSignMapWithBody(url, requestParamsEntity, timeMillis, requestBody);

        return builder.header(HEADER_SIGN, signMap.get("sign"))
                .url(signMap.get("url"))
                .tag(tag)
                .put(requestBody)
                .build();
    }

    private Request buildDeleteRequest(String url, Request.Builder builder, HLRequestParamsEntity requestParamsEntity, Object tag, String timeMillis) {
        RequestBody requestBody = null;
        if (requestParamsEntity != null) {
            requestBody = requestParamsEntity.transmitParams();
        }

        Map<String, String> signMap = buildSignMapWithBody(url, requestParamsEntity, timeMillis, requestBody);

        return builder.header(HEADER_SIGN, signMap.get("sign"))
                .url(signMap.get("url"))
                .tag(tag)
                .delete(requestBody)
                .build();
    }

    private Request buildPatchRequest(String url, Request.Builder builder, HLRequestParamsEntity requestParamsEntity, Object tag, String timeMillis) {
        RequestBody requestBody = null;
        if (requestParamsEntity != null) {
            requestBody = requestParamsEntity.transmitParams();
        }

        Map<String, String> signMap = buildSignMapWithBody(url, requestParamsEntity, timeMillis, requestBody);

        return builder.header(HEADER_SIGN, signMap.get("sign"))
                .url(signMap.get("url"))
                .tag(tag)
                .patch(requestBody)
                .build();
    }

    /**
     * The whole send path runs under the instance lock. An early return reports to the callback
     * without a network call, and enqueue is asynchronous, so the lock is held only while the
     * request is built.
     */
    private void doRequest(int requestType, String requestStatusCode, HLRequestParamsEntity requestParamsEntity, String url,
                           int tokenType, Class<?> clazz, HttpTagProvider callback, Object tag,
                           int cacheTag, int cacheKey) {

        // Whole seconds since the epoch, e.g. 1234567 ms gives "1234". The time header and the
        // signature both use this one string, so they always agree.
        final String timeMillis = "" + System.currentTimeMillis() / 1000;
        synchronized (this) {
            // Calls with cacheTag 3002 skip this offline check and go to the network anyway. Their
            // failure then reaches HttpResponseCallback.onFailure, which can answer from the
            // cache.
            if (cacheTag != 3002 && !NetworkUtil.isNetworkAvailable(context)) {
                callback.onRequestError(requestStatusCode, -1001, null, null);
                return;
            }

            // tokenType 4001 requires a stored login; this checks LoginSession directly, not the
            // accessToken field.
            if (tokenType == 4001 && TextUtils.isEmpty(LoginSession.getToken())) {
                callback.onLoginRequired(requestStatusCode, -1003, context.getString(R.string.no_login_tip));
                return;
            }

            // Default headers; header() replaces earlier values, so the per-request token and the
            // caller headers below can override them.
            Request.Builder builder = new Request.Builder()
                    .header(HEADER_USER_AGENT, userAgent)
                    .header(HEADER_AUTHORIZATION, BEARER_PREFIX + accessToken)
                    .header(HEADER_REQUEST_TIME, timeMillis)
                    .header(HEADER_APP, CLIENT_APP_NAME)
                    .header(HEADER_SOURCE, appSource)
                    .header(HEADER_VISITOR, visitorId)
                    .header(HEADER_REGION, locationCode);

            // A per-request token replaces the default bearer token for this call only.
            if (!TextUtils.isEmpty(requestParamsEntity.getToken())) {
                builder.header(HEADER_AUTHORIZATION, BEARER_PREFIX + requestParamsEntity.getToken());
            }

            // Caller headers are applied after the defaults, so a caller can override any of them
            // except the sign header, which the build methods set later.
            if (requestParamsEntity.getParamsHead() != null) {
                for (String key : requestParamsEntity.getParamsHead().keySet()) {
                    builder.header(key, requestParamsEntity.getParamsHead().get(key));
                }
            }

            Request request = null;
            // 2001 to 2005 select GET, POST, PATCH, PUT and DELETE. Any other value builds
            // nothing, and the method returns at the null check without calling the callback.
            switch (requestType) {
                case 2001:
                    request = buildGetRequest(url, builder, requestParamsEntity, tag, timeMillis);
                    break;
                case 2002:
                    request = buildPostRequest(url, builder, requestParamsEntity, tag, timeMillis);
                    break;
                case 2003:
                    request = buildPatchRequest(url, builder, requestParamsEntity, tag, timeMillis);
                    break;
                case 2004:
                    request = buildPutRequest(url, builder, requestParamsEntity, tag, timeMillis);
                    break;
                case 2005:
                    request = buildDeleteRequest(url, builder, requestParamsEntity, tag, timeMillis);
                    break;
            }
            if(request == null){
                return;
            }

            // Cache key: the final URL, plus the location code for 5001, plus the token for 5002
            // when one is set, plus both for 5003. Other values such as 5004 or 3003 keep the bare
            // URL. For example, URL u, location 110, token t and key 5003 give u110t.
            StringBuffer realUrlBuffer = new StringBuffer(request.url().toString());
            if (cacheKey == 5001) {
                realUrlBuffer.append(locationCode);
            } else if (cacheKey == 5002 && !TextUtils.isEmpty(accessToken)) {
                realUrlBuffer.append(accessToken);
            } else if (cacheKey == 5003) {
                realUrlBuffer.append(locationCode);
                if (!TextUtils.isEmpty(accessToken)) {
                    realUrlBuffer.append(accessToken);
                }
            }
            Call call = okHttpClient.newCall(request);
            // Only GET passes the caller's cacheTag; every other verb passes 3003, for which
            // HttpResponseCallback neither reads nor writes the cache.
            HttpResponseCallback httpResponseCallback = new HttpResponseCallback(context, requestStatusCode,
                    clazz, callback, requestType != 2001 ? 3003 : cacheTag, realUrlBuffer.toString(), requestParamsEntity);
            call.enqueue(httpResponseCallback);
        }
    }

    /**
     * Uses the callback's own tag, so cancelRequests with that tag can stop the call.
     */
    public void request(int requestType, int tokenType, int cacheTag, int cacheKey,
                        String statusCode, HLRequestParamsEntity requestParamsEntity, String url,
                        Class<?> clazz, HttpTagProvider callback) {

        doRequest(requestType, statusCode, requestParamsEntity, url, tokenType, clazz, callback, callback.getTag(), cacheTag, cacheKey);
    }

    /**
     * Same as request but with cache key 5004, which adds nothing to the URL when the key is
     * built.
     */
    public void requestWithTag(int requestType, int tokenType, int cacheTag,
                               String statusCode, HLRequestParamsEntity requestParamsEntity, String url,
                               Class<?> clazz, HttpTagProvider callback) {

        doRequest(requestType, statusCode, requestParamsEntity, url, tokenType, clazz, callback, callback.getTag(), cacheTag, 5004);
    }

    /**
     * Passes 3003 as both cacheTag and cacheKey, so the offline check applies, nothing is cached
     * and the key is the plain URL.
     */
    public void requestWithoutCache(int requestType, int tokenType,
                                    String statusCode, HLRequestParamsEntity requestParamsEntity, String url,
                                    Class<?> clazz, HttpTagProvider callback) {

        doRequest(requestType, statusCode, requestParamsEntity, url, tokenType, clazz, callback, callback.getTag(), 3003, 3003);
    }

    /**
     * Tags the call "background" instead of the callback's tag, so cancelling a callback's tag
     * leaves it running, and cancelRequests("background") stops it.
     */
    public void requestInBackground(int requestType, int tokenType, String statusCode, HLRequestParamsEntity requestParamsEntity,
                                    String url, Class<?> clazz, HttpTagProvider callback) {
        doRequest(requestType, statusCode, requestParamsEntity, url, tokenType, clazz, callback, "background", 3003, 3003);
    }

    /**
     * Checks both the queued and the running calls of the dispatcher. A cancelled call reaches
     * onFailure, where a "Canceled" message is usually only logged.
     */
    public void cancelRequests(Object tag) {
        int count = 0;
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                count++;
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                count++;
            }
        }
        Log.e("cancel request count:", count + "");
    }

    /**
     * Null or empty input is logged and ignored, so a known location code is never cleared.
     */
    public void setLocationCode(String locationCode) {
        if (!TextUtils.isEmpty(locationCode)) {
            this.locationCode = locationCode;
        } else {
            Logger.e("locationCode", "locationCode为null");
        }
    }

    public boolean hasLocationCode() {
        return !TextUtils.isEmpty(locationCode);
    }

    /**
     * Writes the static token, so it changes the Authorization header of every later request.
     */
    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setVisitorId(String vistorId) {
        this.visitorId = vistorId;
    }

    /**
     * GET signing: with getUrlPart "/list" and form fields a=1 and b=2, the url becomes url +
     * "/list?a=1&b=2", and a, b and time are signed. Extra signed params join the signature but
     * not the URL. A non-null body must be a FormBody because it is cast.
     */
    private Map<String, String> buildSignMap(String url,
                                             HLRequestParamsEntity requestParamsEntity, String time) {
        RequestBody requestBody = null;
        if (requestParamsEntity != null) {
            requestBody = requestParamsEntity.transmitParams();
        }
        List<SignParam> listParams = new ArrayList<SignParam>();
        StringBuffer stringBuffer = new StringBuffer(url);

        stringBuffer.append(requestParamsEntity.getUrlPart());

        //添加额外参与签名的参数
        if (requestParamsEntity.getParamsNeedSignMap() != null) {
            for (String key : requestParamsEntity.getParamsNeedSignMap().keySet()) {
                listParams.add(new SignParam(key, requestParamsEntity.getParamsNeedSignMap().get(key)));
            }
        }

        if (null != requestBody) {
            FormBody body = (FormBody) requestBody;
            for (int i = 0; i < body.size(); i++) {
                if (i == 0) {
                    stringBuffer.append("?");//只有get请求才会用到次方式,如果用buildSignMapWithBody方法就不对了
                } else {
                    stringBuffer.append("&");
                }

                stringBuffer.append(body.encodedName(i));
                stringBuffer.append("=");
                stringBuffer.append(body.encodedValue(i));
                listParams.add(new SignParam(body.encodedName(i), body.encodedValue(i)));
            }
        }
        // time is added last but is ordered by name in sign, and it ties each signature to the
        // second sent in the time header.
        listParams.add(new SignParam("time", time));
        Map<String, String> signedMap = new HashMap<>();
        signedMap.put("url", stringBuffer.toString());
        signedMap.put("sign", sign(listParams));
        Logger.e("http", "\nurl:" + signedMap.get("url")
                + "\nlocalSign:" + signedMap.get("sign")
        );
        return signedMap;
    }


    /**
     * Body signing: the url gets only getUrlPart and the fields stay in the body. The signature
     * covers the extra params, each form field and time. Unlike buildSignMap, this method needs
     * getParamsNeedSignMap to be non-null.
     */
    private Map<String, String> buildSignMapWithBody(String url,
                                                     HLRequestParamsEntity requestParamsEntity, String time, RequestBody requestBody) {
        List<SignParam> listParams = new ArrayList<SignParam>();
        StringBuffer stringBuffer = new StringBuffer(url).append(requestParamsEntity.getUrlPart());
        //添加额外参与签名的参数
        Map<String, String> paramsNeedSignMap = requestParamsEntity.getParamsNeedSignMap();
        for (String key : paramsNeedSignMap.keySet()) {
            listParams.add(new SignParam(key, paramsNeedSignMap.get(key)));
        }

        if (null != requestBody) {
            FormBody body = (FormBody) requestBody;
            for (int i = 0; i < body.size(); i++) {
                listParams.add(new SignParam(body.encodedName(i), body.encodedValue(i)));
            }
        }
        listParams.add(new SignParam("time", time));
        Map<String, String> signedMap = new HashMap<>();
        signedMap.put("url", stringBuffer.toString());
        signedMap.put("sign", sign(listParams));
        Logger.e("http", "\nurl:" + signedMap.get("url") + "\nlocalSign:" + signedMap.get("sign"));
        return signedMap;
    }

    /**
     * A name-value pair for sign; the name decides the order, and only the value enters the hashed
     * text.
     */
    public class SignParam {
        public String name;
        public String value;

        public SignParam(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Orders the params by name, joins only their values, URL-encodes the result as UTF-8, takes
     * the md5 hex and passes it to PelteBexFeiyuCRMCode. For example, b=2, a=1 and time=100 sort
     * to a, b, time and join to "12100".
     */
    public String sign(List<SignParam> listParams) {
        //名称按照字段排序
        SignParam[] params = new SignParam[listParams.size()];
        String[] sortedNames = new String[listParams.size()];
        for (int i = 0; i < listParams.size(); i++) {
            sortedNames[i] = listParams.get(i).name;
        }
        Arrays.sort(sortedNames);
        // Each sorted name is matched back to its param by a scan of the whole list.
        for (int i = 0; i < sortedNames.length; i++) {
            for (int j = 0; j < listParams.size(); j++) {
                if (listParams.get(j).name.equals(sortedNames[i])) {
                    params[i] = listParams.get(j);
                }
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < listParams.size(); i++) {
            stringBuffer.append(params[i].value);
        }
        String unSignedSource = stringBuffer.toString();
        try {
            // Encoding happens before hashing, so the hash covers the encoded form, in which a
            // space becomes +.
            unSignedSource = URLEncoder.encode(unSignedSource, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String md5Str;
        // An empty source skips md5, and an empty string is passed to the encoder instead.
        if (TextUtils.isEmpty(unSignedSource)) {
            md5Str = "";
        } else {
            md5Str = md5(unSignedSource);
        }
        return PelteBexFeiyuCRMCode.getInstance().encode(md5Str);
    }


    /**
     * Lower-case hex of the 16-byte MD5 digest, 32 characters. Bytes below 0x10 get a leading
     * zero, e.g. 0x0a becomes "0a" rather than "a", so the length stays fixed.
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

}
