// Stand-in for the Tencent IM SDK's TIMManager (com.tencent.imsdk), which is not served here.
// It keeps the login (identifier/userSig) and the conversations. The backend stand-in holds the
// messages: while logged in, every opened conversation is read back every few seconds with
// GET {base}im/messages?from=..&peer=.. and messages from the peer that were not there before are
// handed to the message listeners on the main thread (base: system property halo.base.url).
package com.tencent.imsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TIMManager {

    private static final int POLL_SECONDS = 2;
    private static final TIMManager INSTANCE = new TIMManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private TIMOfflinePushListener offlinePushListener;
    private volatile String identifier = "";
    private String userSig = "";
    private ScheduledExecutorService poller;
    /** Activities of the app between onStart and onStop; at 0 the app is in the background. */
    private int startedActivities;
    private boolean initialized;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    static String baseUrl() {
        return System.getProperty("halo.base.url", "http://127.0.0.1:8090/");
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Watches the app's activities, so messages arriving in the background go to offline push. */
    public synchronized void init(Context context) {
        if (initialized || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        initialized = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityStarted(Activity activity) {
                        startedActivities++;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        startedActivities--;
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getLoginUser() {
        return identifier;
    }

    /** The callback runs on the main thread. */
    public synchronized void login(String identifier, String userSig, final TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onError(-1, "identifier or userSig is empty");
                    }
                }
            });
            return;
        }
        if (!identifier.equals(this.identifier)) {
            synchronized (conversations) {
                conversations.clear();
            }
        }
        // Any non-empty userSig is kept without being checked anywhere, so a login with both
        // values set always succeeds in this stub, unlike the real Tencent IM SDK, whose service
        // checks the sig and reports an error for one it rejects.
        this.identifier = identifier;
        this.userSig = userSig;
        if (poller == null) {
            poller = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "im-poll");
                    t.setDaemon(true);
                    return t;
                }
            });
            poller.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    pollAll();
                }
            }, 0, POLL_SECONDS, TimeUnit.SECONDS);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /** The callback, when given, runs on the main thread. */
    public synchronized void logout(final TIMCallBack callBack) {
        if (poller != null) {
            poller.shutdownNow();
            poller = null;
        }
        identifier = "";
        userSig = "";
        synchronized (conversations) {
            conversations.clear();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation conversation;
        synchronized (conversations) {
            conversation = conversations.get(type + ":" + peer);
            if (conversation != null) {
                return conversation;
            }
            conversation = new TIMConversation(type, peer);
            conversations.put(type + ":" + peer, conversation);
        }
        if (poller != null) {
            // The first look only notes what the backend already holds.
            final TIMConversation first = conversation;
            poller.execute(new Runnable() {
                @Override
                public void run() {
                    poll(identifier, first);
                }
            });
        }
        return conversation;
    }

    private void pollAll() {
        List<TIMConversation> list;
        synchronized (conversations) {
            list = new ArrayList<>(conversations.values());
        }
        for (TIMConversation conversation : list) {
            poll(identifier, conversation);
        }
    }

    /** Runs on the poll thread only. */
    private void poll(String me, TIMConversation conversation) {
        HttpUrl url = HttpUrl.parse(baseUrl() + "im/messages");
        if (me.isEmpty() || url == null) {
            return;
        }
        url = url.newBuilder().addQueryParameter("from", me)
                .addQueryParameter("peer", conversation.getPeer()).build();
        JsonArray items;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!"1".equals(TIMElem.str(envelope, "iRet"))) {
                return;
            }
            items = envelope.getAsJsonObject("data").getAsJsonArray("list");
        } catch (IOException | RuntimeException e) {
            return;
        }
        int from = conversation.seen < 0 || conversation.seen > items.size() ? items.size() : conversation.seen;
        conversation.seen = items.size();
        final List<TIMMessage> arrived = new ArrayList<>();
        for (int i = from; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            String sender = TIMElem.str(item, "from");
            if (sender.equals(me)) {
                continue;
            }
            TIMMessage message = new TIMMessage();
            message.sender = sender;
            message.conversation = conversation;
            message.timestamp = TIMElem.num(item, "time");
            JsonElement elems = item.get("elems");
            if (elems != null && elems.isJsonPrimitive()) {
                elems = JsonParser.parseString(elems.getAsString());
            }
            if (elems != null && elems.isJsonArray()) {
                for (JsonElement e : elems.getAsJsonArray()) {
                    message.addElement(TIMElem.fromJson(e.getAsJsonObject()));
                }
            }
            if (message.getElementCount() > 0) {
                arrived.add(message);
            }
        }
        if (!arrived.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    deliver(arrived);
                }
            });
        }
    }

    private void deliver(List<TIMMessage> arrived) {
        for (TIMMessageListener listener : listeners) {
            listener.onNewMessages(arrived);
        }
        // Offline push in this stub is only a local notification raised by this process while it
        // still runs and polls with no activity started, whereas the real SDK's offline push
        // arrives through the phone makers' push services and also reaches an app whose process is
        // gone.
        if (startedActivities <= 0 && offlinePushListener != null) {
            for (TIMMessage message : arrived) {
                offlinePushListener.handleNotification(new TIMOfflinePushNotification(message));
            }
        }
    }
}
