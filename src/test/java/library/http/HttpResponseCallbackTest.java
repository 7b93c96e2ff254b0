/*
 * Feeds hand-built OkHttp responses, and failures, straight into HttpResponseCallback without a
 * network. It then runs the main looper so that results posted there reach the provider. The
 * provider records each success, failure or login-required call as a string in calls. The tests
 * assert on that list's contents and order.
 */
package library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.base.bean.BaseLoginBean;
import library.http.callback.HttpTagProvider;
import library.util.preference.PreferenceHelper;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * How HttpResponseCallback judges a response: iRet "-1" ends the session and asks for login,
 * a body that is not JSON is reported as a failure, a cached answer stands in when the network fails.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpResponseCallbackTest {
    /**
     * The application context serves both the stored login and the callback under test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private final HttpTagProvider provider = new HttpTagProvider() {
        @Override
        public Object getTag() {
            return "test";
        }

        @Override
        public void onRequestSuccess(String tag, int code, String msg, BaseHaloBean bean) {
            // info and data_from are recorded so a fresh answer can be told from a cached one.
            calls.add("success " + bean.info + " " + bean.data_from);
        }

        @Override
        public void onRequestFailed(String tag, int code, String msg, BaseHaloBean bean) {
            calls.add("failed " + msg);
        }

        @Override
        public void onLoginRequired(String tag, int code, String msg) {
            calls.add("login " + code);
        }
    };

    @Test
    public void expiredLoginEndsSession() throws Exception {
        // A saved token makes isLogin true before the response, so the test sees the session end.
        UserLoginData data = new UserLoginData();
        data.token = "token-1";
        PreferenceHelper.getInstance().saveObject(context, BaseLoginBean.SHARED_PF_USER_INFO, data);
        assertTrue(BaseLoginBean.isLogin());

        respond("{\"iRet\":\"-1\",\"info\":\"expired\",\"time\":\"1\"}");

        // iRet "-1" gives exactly one call, onLoginRequired with code -1003, and no success or
        // failure.
        assertEquals(Collections.singletonList("login -1003"), calls);
        assertFalse(BaseLoginBean.isLogin());
    }

    @Test
    public void badJsonIsReportedAsFailure() throws Exception {
        respond("<html>502 Bad Gateway</html>");

        // A non-JSON body gives one failure carrying this message.
        assertEquals(Collections.singletonList("failed 数据异常!"), calls);
    }

    @Test
    public void cachedAnswerIsDeliveredWhenTheNetworkFails() throws Exception {
        // The fresh answer comes under mode 3002 and key "key". The failure that follows, also
        // under 3002, is answered with that body again, marked data_from 5006.
        respond("{\"iRet\":\"1\",\"info\":\"fresh\",\"time\":\"1\"}", 3002);
        callback(3002).onFailure(null, new java.io.IOException("offline"));
        // Idled between calls so each result is recorded in order before the next starts.
        shadowOf(Looper.getMainLooper()).idle();
        // without a cache (mode 3003) the same failure is an error
        callback(3003).onFailure(null, new java.io.IOException("offline"));
        shadowOf(Looper.getMainLooper()).idle();

        // Three calls in all: the fresh success, the cached success and the failure under mode
        // 3003.
        assertEquals(3, calls.size());
        // The fresh answer must not carry the cached marker 5006.
        assertTrue(calls.get(0).startsWith("success fresh") && !calls.get(0).endsWith(" 5006"));
        assertEquals("success fresh 5006", calls.get(1));
        assertTrue(calls.get(2).startsWith("failed"));
    }

    private void respond(String body) throws Exception {
        respond(body, 3003);
    }

    private HttpResponseCallback callback(int cacheTag) {
        // Every callback shares tag "tag", key "key" and empty params, so a later callback can
        // find what an earlier one cached.
        return new HttpResponseCallback(context, "tag", BaseHaloBean.class, provider, cacheTag, "key", new HLRequestParamsEntity());
    }

    private void respond(String body, int cacheTag) throws Exception {
        // The URL is never contacted; a Response just needs a Request to build.
        Request request = new Request.Builder().url("http://127.0.0.1/").build();
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        // onResponse is called directly with no Call object.
        callback(cacheTag).onResponse(null, response);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
