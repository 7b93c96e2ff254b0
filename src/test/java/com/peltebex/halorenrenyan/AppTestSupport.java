package com.peltebex.halorenrenyan;

import com.google.gson.Gson;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Shared by the tests: one backend stand-in per JVM (the app's ApiConfig reads halo.base.url once, so it is set
 * before any app class loads: call {@link #server()} from a @BeforeClass), waiting on the main looper, and
 * logging a user in through the backend the way LoginActivity stores it.
 */
public final class AppTestSupport {
    private static StubServer server;

    private AppTestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("halo.base.url", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; false after about ten seconds. */
    public static boolean waitFor(Callable<Boolean> condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** Asks the backend for an SMS code, logs in with it (E20, E21) and stores the session as the app does. */
    public static UserLoginBean login(String phone) throws Exception {
        OkHttpClient client = new OkHttpClient();
        String base = server().baseUrl();
        post(client, base + "api/user/ver_code", new FormBody.Builder().add("phone", phone).add("type", "login").build());
        String body = post(client, base + "api/user/login", new FormBody.Builder().add("phone", phone).add("type", "login")
                .add("code", StubServer.lastCode(phone)).build());
        UserLoginBean bean = new Gson().fromJson(body, UserLoginBean.class);
        LoginSession.saveLoginData(RuntimeEnvironment.getApplication(), bean);
        return bean;
    }

    private static String post(OkHttpClient client, String url, FormBody body) throws Exception {
        return client.newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
    }
}
