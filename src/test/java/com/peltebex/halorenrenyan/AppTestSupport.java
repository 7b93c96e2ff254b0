package com.peltebex.halorenrenyan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Shared by the tests: one backend stand-in per JVM (the app's ApiConfig reads halo.base.url once, so it is set
 * before any app class loads: call {@link #server()} from a @BeforeClass), waiting on the main looper, and
 * logging a user in through the backend the way LoginActivity stores it; and the small helpers the test classes share.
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

    /** Asks the backend for an SMS code, logs in with it and stores the session as the app does. */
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

    /** GETs a backend stand-in path (as the user when token is not null) and parses the JSON reply. */
    public static JsonObject get(String path, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(server().baseUrl() + path);
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    /** The items of a RecyclerView's MultiTypeAdapter. */
    public static List<?> items(RecyclerView list) {
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /** The names of the hotel rows (HotelListItem) of a MultiType list. */
    public static List<String> hotelNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object o : items(list)) {
            if (o instanceof HotelListItem) {
                names.add(((HotelListItem) o).name);
            }
        }
        return names;
    }

    /** Measures and lays the activity's window out at 1080 x 1920. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Builds and sets up the activity the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity the given one started next. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The first shown TextView under view whose text is the given one, or null. */
    public static View textShown(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textShown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
