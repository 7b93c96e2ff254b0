/*
 * Builds, signs and sends asynchronous OkHttp requests through one shared instance obtained with
 * getInstance. Each public send or sendInBackground call goes to doRequest, which checks
 * connectivity and login, sets the shared headers, then hands off to a builder for the HTTP
 * method. Each builder asks buildSignMap or buildSignMapWithBody for the final URL and a signature
 * over the parameter values plus the request's seconds timestamp. The call is then enqueued with
 * an HttpResponseCallback keyed by a cache URL. Token, region and visitor are mutable state shared
 * by all later requests, and cancelByTag cancels calls by the tag each request carries.
 */
package library.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.common.log.Logger;
import com.peltebex.app.R;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import library.encode.PelteBexCodeS;
import library.http.callback.HttpTagProvider;
import library.util.net.NetworkUtil;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@NBSInstrumented
public class HaloRequestManager {

    /**
     * The one client used for every request; cancelByTag searches this client's dispatcher, so
     * calls made elsewhere are never cancelled there.
     */
    private OkHttpClient httpClient;
    private Context context;

    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    /**
     * Carries the same seconds string that is signed as the "time" parameter, because both come
     * from one timeStr per request.
     */
    private static final String HEADER_REQUEST_TIME = "Http-Request-Halo-Time";
    private static final String HEADER_REGION = "X-Halo-Region";
    private static final String HEADER_SIGN = "Http-Request-Halo-Sign";
    private static final String HEADER_APP = "X-Halo-App";
    private static final String HEADER_SOURCE = "X-Halo-Source";
    private static final String HEADER_VISITOR = "X-Halo-Visitor";


    private static final String APP_NAME = "wedding-hotel";
    private static final String BEARER_PREFIX = "Bearer ";

    /**
     * Static, so setAccessToken changes the Authorization header and the 5002/5003 cache keys for
     * every later request.
     */
    private static String accessToken;
    private String userAgent;
    /**
     * Empty defaults are still sent as header values until the constructor or a setter replaces
     * them.
     */
    private String regionCode = "";
    private String sourceCode = "RYXnyl";
    private String visitorId = "";

    private HaloRequestManager(Context context) {
        this.context = context;
        // All three timeouts are 16 seconds, and the interceptor is registered before building so
        // every call passes through it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(16, TimeUnit.SECONDS).writeTimeout(16, TimeUnit.SECONDS)
                .readTimeout(16, TimeUnit.SECONDS).addInterceptor(new HaloInterceptor());
        // Because builder is declared as OkHttpClient.Builder, the instanceof test holds, and the
        // client comes from the instrumentation helper's builderInit.
        httpClient = !(builder instanceof OkHttpClient.Builder) ? builder.build() : NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) builder);
        // The token is copied only once here, so later logins must call setAccessToken for the
        // header to change.
        accessToken = LoginSession.getToken();

        // Produces peltebex/android/VERSION;HTTP_AGENT;BRAND|PRODUCT|CHANNEL from the app version,
        // the system http.agent property, device fields and the channel meta-data value.
        userAgent = "peltebex/android/" + library.util.app.AppInfoUtil.getVersionName(context) + ";" + System.getProperty("http.agent") + ";" + Build.BRAND + "|" + Build.PRODUCT + "|"
                + com.peltebex.app.util.ChannelUtil.getMetaDataValue(context, "UMENG_CHANNEL");
        // Region and visitor are read once at creation, and setRegionCode and setVisitorId replace
        // them afterwards.
        regionCode = com.peltebex.halorenrenyan.manager.AddressStore.getValue("hladcode");
        visitorId = com.peltebex.halorenrenyan.manager.UserManager.getVisitor() != null
                ? com.peltebex.halorenrenyan.manager.UserManager.getVisitor().visitor_id : "";
    }

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile HaloRequestManager instance = null;

    /**
     * The first caller's context decides the instance and later contexts are ignored; keeping the
     * application context means no activity is retained.
     */
    public static HaloRequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HaloRequestManager.class) {
                if (instance == null) {
                    instance = new HaloRequestManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * result drives the offline bypass and, for GET only, the cache mode passed to the callback;
     * methodType drives the login check; urlModel picks the cache-key suffix. A check that fails
     * before enqueue reports through mHttpTagProvider and returns without making a call.
     */
    private void doRequest(int requestType, String urlFlag, HLRequestParamsEntity requestEntity, String subUrl, int methodType, Class<?> clazz,
                           HttpTagProvider mHttpTagProvider, Object tag, int result, int urlModel) {

        // Seconds rather than milliseconds; this single string goes into both the time header and
        // the signed "time" parameter.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        String timeStr = "" + currentTimeMillis;

        // Building runs under the instance lock, so concurrent sends assemble headers one at a
        // time and each sees one consistent token, region and visitor.
        synchronized (this) {
            // 3002 sends the request even without a network connection
            if (result == 3002 || NetworkUtil.isNetworkAvailable(context)) {
            } else {
                // -1001 signals no network, and no call is made.
                mHttpTagProvider.onRequestError(urlFlag, -1001, null, null);
                return;
            }
            // 4001 requires a logged-in user
            if (methodType == 4001 && TextUtils.isEmpty(LoginSession.getToken())) {
                // The login check reads LoginSession directly rather than the cached accessToken
                // field, then reports -1003 with the localized tip.
                mHttpTagProvider.onLoginRequired(urlFlag, -1003, context.getString(R.string.no_login_tip));
                return;
            }

            // header() replaces instead of adding, which lets the entity token and custom head
            // entries below override these defaults.
            Request.Builder builder = new Request.Builder().header(HEADER_USER_AGENT, this.userAgent)
                    .header(HEADER_AUTHORIZATION, BEARER_PREFIX + accessToken).header(HEADER_REQUEST_TIME, timeStr).header(HEADER_APP, APP_NAME)
                    .header(HEADER_SOURCE, sourceCode).header(HEADER_VISITOR, visitorId).header(HEADER_REGION, regionCode);
            //指定其他token
            if (!TextUtils.isEmpty(requestEntity.getToken())) {
                builder.header(HEADER_AUTHORIZATION, BEARER_PREFIX + requestEntity.getToken());
            }
            // Custom headers override the defaults, but a custom sign header is still replaced
            // because each method builder sets the sign header afterwards.
            if (requestEntity.getParamsHead() != null) {
                for (String key : requestEntity.getParamsHead().keySet()) {
                    builder.header(key, requestEntity.getParamsHead().get(key));
                }
            }
            Request request = null;
            // A requestType outside 2001 to 2005 leaves request null, and the method returns
            // without any callback.
            switch (requestType) {
                case 2001: // GET
                    request = buildGet(subUrl, builder, requestEntity, tag, timeStr);
                    break;
                case 2002: // POST
                    request = buildPost(subUrl, builder, requestEntity, tag, timeStr);
                    break;
                case 2003: // PATCH
                    request = buildPatch(subUrl, builder, requestEntity, tag, timeStr);
                    break;
                case 2004: // PUT
                    request = buildPut(subUrl, builder, requestEntity, tag, timeStr);
                    break;
                case 2005: // DELETE
                    request = buildDelete(subUrl, builder, requestEntity, tag, timeStr);
                    break;
            }
            if (request == null) {
                return;
            }
            // 5001: region code, 5002: access token, 5003: both appended to the cache key url
            StringBuffer realUrl = new StringBuffer(request.url().toString());
            if (urlModel == 5001) {
                realUrl.append(regionCode);
            } else if (urlModel == 5002 && !TextUtils.isEmpty(accessToken)) {
                realUrl.append(accessToken);
            } else if (urlModel == 5003) {
                realUrl.append(regionCode);
                if(!TextUtils.isEmpty(accessToken)) {
                    realUrl.append(accessToken);
                }
            }
            Call call = httpClient.newCall(request);
            /**
             * 回调处理
             * 只有get请求进行缓存处理
             */
            HttpResponseCallback callback = new HttpResponseCallback(context, urlFlag, clazz, mHttpTagProvider, requestType == 2001 ? result : 3003, realUrl.toString(), requestEntity);
            // enqueue runs the call off the calling thread, and the callback reports the result to
            // the same provider under urlFlag.
            call.enqueue(callback);
        }
    }

    /**
     * The GET parameters are already in the URL returned by buildSignMap, so no body is attached.
     */
    private Request buildGet(String subUrl, Request.Builder builder, HLRequestParamsEntity requestEntity, Object tag, String timeStr) {
        Map<String, String> map = buildSignMap(subUrl, requestEntity, timeStr);
        return builder.header(HEADER_SIGN, map.get("sign")).url(map.get("url")).tag(tag).get().build();
    }

    /**
     * The form body is sent unchanged and is also signed field by field, while the URL gets only
     * subUrl plus the entity's URL part.
     */
    private Request buildPost(String subUrl, Request.Builder builder, HLRequestParamsEntity requestEntity, Object tag, String timeStr) {
        final RequestBody requestBody = (requestEntity != null) ? requestEntity.transmitParams() : null;
        Map<String, String> map = buildSignMapWithBody(subUrl, requestEntity, timeStr, requestBody);
        return builder.header(HEADER_SIGN, map.get("sign")).url(map.get("url")).tag(tag).post(requestBody).build();
    }

    /**
     * Signed the same way as POST, with the same body sent as PATCH.
     */
    private Request buildPatch(String subUrl, Request.Builder builder, HLRequestParamsEntity requestEntity, Object tag, String timeStr) {
        final RequestBody requestBody = (requestEntity != null) ? requestEntity.transmitParams() : null;
        Map<String, String> map = buildSignMapWithBody(subUrl, requestEntity, timeStr, requestBody);
        return builder.header(HEADER_SIGN, map.get("sign")).url(map.get("url")).tag(tag).patch(requestBody).build();
    }

    /**
     * Signed the same way as POST, with the same body sent as PUT.
     */
    private Request buildPut(String subUrl, Request.Builder builder, HLRequestParamsEntity requestEntity, Object tag, String timeStr) {
        final RequestBody requestBody = (requestEntity != null) ? requestEntity.transmitParams() : null;
        Map<String, String> map = buildSignMapWithBody(subUrl, requestEntity, timeStr, requestBody);
        return builder.header(HEADER_SIGN, map.get("sign")).url(map.get("url")).tag(tag).put(requestBody).build();
    }

    /**
     * Signed the same way as POST, with the same body attached to a DELETE.
     */
    private Request buildDelete(String subUrl, Request.Builder builder, HLRequestParamsEntity requestEntity, Object tag, String timeStr) {
        final RequestBody requestBody = (requestEntity != null) ? requestEntity.transmitParams() : null;
        Map<String, String> map = buildSignMapWithBody(subUrl, requestEntity, timeStr, requestBody);
        return builder.header(HEADER_SIGN, map.get("sign")).url(map.get("url")).tag(tag).delete(requestBody).build();
    }

    /**
     * Returns "url" and "sign". Form fields are both signed and turned into a query string from
     * their already-encoded names and values, so fields a=1 and b=2 give
     * subUrl+urlPart+"?a=1&b=2".
     */
    private Map<String, String> buildSignMap(String subUrl, HLRequestParamsEntity requestEntity, String timeStr) {
        final RequestBody requestBody = (requestEntity != null) ? requestEntity.transmitParams() : null;
        List<SignParam> params = new ArrayList<>();
        StringBuffer realUrl = new StringBuffer(subUrl);
        realUrl.append(requestEntity.getUrlPart());
        if (requestEntity.getParamsNeedSignMap() != null) {
            Iterator<String> keysIter = requestEntity.getParamsNeedSignMap().keySet().iterator();
            while (keysIter.hasNext()) {
                String key = keysIter.next();
                params.add(new SignParam(key, requestEntity.getParamsNeedSignMap().get(key)));
            }

        }
        if (requestBody != null) {
            // Any body returned by transmitParams must be a FormBody, because another RequestBody
            // type throws ClassCastException on this cast.
            FormBody formBody = (FormBody) requestBody;
            for (int i = 0; i < formBody.size(); i++) {
                realUrl.append(i == 0 ? "?" : "&").append(formBody.encodedName(i)).append("=").append(formBody.encodedValue(i));
                params.add(new SignParam(formBody.encodedName(i), formBody.encodedValue(i)));
            }
        }
        // Added last, but sign orders parameters by key, so the position here has no effect on the
        // signature.
        params.add(new SignParam("time", timeStr));

        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("url", realUrl.toString());
        stringStringMap.put("sign", sign(params));
        Logger.e("http", "\nurl:" + stringStringMap.get("url") + "\nlocalSign:" + stringStringMap.get("sign"));
        return stringStringMap;
    }

    /**
     * Same as buildSignMap except that form fields stay in the body and are not copied into the
     * URL. The need-sign map is iterated without a null check, so body requests need a non-null
     * map.
     */
    private Map<String, String> buildSignMapWithBody(String subUrl, HLRequestParamsEntity requestEntity, String timeStr, RequestBody requestBody) {
        List<SignParam> params = new ArrayList<>();
        StringBuffer realUrl = new StringBuffer(subUrl).append(requestEntity.getUrlPart());
        for (String key : requestEntity.getParamsNeedSignMap().keySet()) {
            params.add(new SignParam(key, requestEntity.getParamsNeedSignMap().get(key)));
        }
        if (requestBody != null) {
            FormBody formBody = (FormBody) requestBody;
            for (int i = 0; i < formBody.size(); i++) {
                params.add(new SignParam(formBody.encodedName(i), formBody.encodedValue(i)));
            }
        }
        params.add(new SignParam("time", timeStr));

        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("url", realUrl.toString());
        stringStringMap.put("sign", sign(params));
        Logger.e("http", "\nurl:" + stringStringMap.get("url") + "\nlocalSign:" + stringStringMap.get("sign"));
        return stringStringMap;
    }

    /**
     * The last step applied to every signature; the output depends on PelteBexCodeS.
     */
    protected String encode(String content) {
        return PelteBexCodeS.getInstance().encode(content);
    }

    /**
     * Returns a 32-character lowercase hex string, padding bytes below 16 with a zero so that 0x0a
     * becomes "0a". Both catch branches only rethrow, and Java requires MD5 and UTF-8 support.
     */
    private static String md5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(array.length * 2);
            for (byte anArray : array) {
                int value = anArray & 0xff;
                if (value < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        return md5;
    }

    /**
     * An inner key/value pair; sign orders these by key and hashes only their values.
     */
    public class SignParam {
        public String key;
        public String value;

        public SignParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Orders parameters by key, joins their values with no separator, URL-encodes the join, hashes
     * it with MD5 and passes the hex through encode. For example, b=2, a=1, time=100 sort to a, b,
     * time and join to "12100". Keys never appear in the signed text.
     */
    public String sign(List<SignParam> signParams) {
        SignParam[] sortedParams = new SignParam[signParams.size()];
        String[] paramKeyArray = new String[signParams.size()];
        for (int i = 0; i < signParams.size(); i++) {
            paramKeyArray[i] = signParams.get(i).key;
        }

        //对参数名按照字典顺序排序
        Arrays.sort(paramKeyArray);

        // For each sorted key the last matching parameter wins, so with duplicate keys every slot
        // for that key holds the later parameter's value.
        for (int i = 0; i < paramKeyArray.length; i++) {
            for (int j = 0; j < signParams.size(); j++) {
                if (signParams.get(j).key.equals(paramKeyArray[i])) {
                    sortedParams[i] = signParams.get(j);
                }
            }
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < signParams.size(); i++) {
            SignParam signParam = sortedParams[i];
            sb.append(signParam.value);
        }
        String encodeValue = sb.toString();

        // 对参数值做URL编码,编译方式为UTF-8
        try {
            // URLEncoder uses form encoding, so a space becomes '+' before hashing.
            encodeValue = URLEncoder.encode(encodeValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 将URL编码后的参数值字符串按照MD5加密生成方法直接进行加密即可得到数字签名的hash值
        String hashValue = "";
        // An empty join skips MD5, and hashValue stays empty when it goes to encode.
        if (!TextUtils.isEmpty(encodeValue)) {
            hashValue = md5(encodeValue);
        }

        return encode(hashValue);
    }

    /**
     * resultType fills the login-check slot and urlType fills the offline and cache slot, while
     * urlModel picks the cache-key suffix.
     */
    public void send(int requestType, int resultType, int urlType, int urlModel, String requestTag, HLRequestParamsEntity requestEntity, String subUrl, Class<?> clazz, HttpTagProvider tagProvider) {
        doRequest(requestType, requestTag, requestEntity, subUrl, resultType, clazz, tagProvider, tagProvider.getTag(), urlType, urlModel);
    }

    /**
     * Same as the overload above, but fixed to model 5004, which appends nothing to the cache key.
     */
    public void send(int requestType, int resultType, int urlType, String requestTag, HLRequestParamsEntity requestEntity, String subUrl, Class<?> clazz, HttpTagProvider tagProvider) {
        doRequest(requestType, requestTag, requestEntity, subUrl, resultType, clazz, tagProvider, tagProvider.getTag(), urlType, 5004);
    }

    /**
     * The second argument fills the login-check slot. Offline/cache mode and URL model are both
     * fixed at 3003, giving no offline bypass and no cache-key suffix.
     */
    public void send(int requestType, int urlType, String requestTag, HLRequestParamsEntity requestEntity, String subUrl, Class<?> clazz, HttpTagProvider tagProvider) {
        doRequest(requestType, requestTag, requestEntity, subUrl, urlType, clazz, tagProvider, tagProvider.getTag(), 3003, 3003);
    }

    /**
     * tag must be non-null because equals is called on it. Queued calls are checked before running
     * ones, and the combined count is logged.
     */
    public void cancelByTag(Object tag) {
        int count = 0;
        for (Call call : httpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                count++;
            }
        }
        for (Call call : httpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                count++;
            }
        }
        Log.e("cancel request count:", "" + count);
    }

    public void setRegionCode(String regionCode) {
        // A null or empty code is ignored and logged, so the previous region keeps being sent.
        if (!TextUtils.isEmpty(regionCode)) {
            this.regionCode = regionCode;
        } else {
            Logger.e("locationCode", "locationCode为null");
        }
    }

    public boolean hasRegionCode() {
        return !TextUtils.isEmpty(regionCode);
    }

    /**
     * Tags the call "background" rather than the provider's tag, so cancelling by a provider's tag
     * leaves it running.
     */
    public void sendInBackground(int requestType, int resultType, String requestTag, HLRequestParamsEntity requestEntity, String subUrl, Class<?> clazz, HttpTagProvider tagProvider) {
        doRequest(requestType, requestTag, requestEntity, subUrl, resultType, clazz, tagProvider, "background", 3003, 3003);
    }

    /**
     * Takes effect for every request built after this call, since the field is static.
     */
    public void setAccessToken(String token) {
        accessToken = token;
    }

    /**
     * Unlike setRegionCode there is no emptiness check, and the value is sent as the visitor
     * header on later requests.
     */
    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }
}
