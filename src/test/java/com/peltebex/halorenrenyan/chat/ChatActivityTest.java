/*
 * Exercises the chat reached from the detail screens' service button. openChatFromHotel starts
 * hotel detail 101, waits for its name, taps service and builds ChatActivity from the started
 * intent. shown turns the message adapter into each BaseMessage's summary string, which is what
 * every wait polls. One test checks the history and the card. One sends text, reads the server's
 * chat record over HTTP, then reopens the chat. The third goes from a hall whose agent is offline
 * to ChatOfflineActivity. Every test starts from a fresh login of the same phone.
 */
package com.peltebex.halorenrenyan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.chat.model.BaseMessage;
import com.peltebex.halorenrenyan.hall.HallDetailActivity;
import com.peltebex.halorenrenyan.hotel.HotelDetailActivityV4;
import com.peltebex.halorenrenyan.splash.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Chat with the hotel's agent from the detail screens' service entry: the agent ids, the conversation, the
 * conversation's history in ChatActivity, sending through the IM stand-in; an offline agent opens the
 * offline screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Logged in before each test, so every test runs as this one user.
     */
    private static final String PHONE = "13800001313";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        SplashActivity.initFlag = "isSplashInit";
        // Login happens before any screen is built, so the detail and chat requests all go out for
        // the same user.
        AppTestSupport.login(PHONE);
    }

    /** The hotel detail's service entry (hotel_detail agent, online) opens the chat; returns the built chat. */
    private ChatActivity openChatFromHotel() {
        Application app = RuntimeEnvironment.getApplication();
        // start only queues an intent on the application; the shadow hands it back so the activity
        // can be built with it.
        HotelDetailActivityV4.start(app, "101");
        final HotelDetailActivityV4 detail = Robolectric.buildActivity(HotelDetailActivityV4.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Waiting for the hotel name shows the detail response has been applied before the service
        // button is tapped.
        assertTrue(AppTestSupport.waitFor(() -> "锦江滨江大酒店".equals(((TextView) detail.findViewById(R.id.tv_hotel_name)).getText().toString())));

        detail.findViewById(R.id.ll_sale_btn_service).performClick();
        // The tap's result arrives later. peek waits without consuming the intent, and
        // getNextStartedActivity then takes it.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static List<String> shown(Activity chat) {
        // Reads the adapter rather than views, so every message counts even when its row is not
        // laid out.
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.list)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getSummary is given the chat activity as its context; the strings compared below are
            // these summaries.
            texts.add(((BaseMessage) adapter.getItem(i)).getSummary(chat));
        }
        return texts;
    }

    @Test
    public void hotelServiceOpensTheConversationWithItsHistoryAndSendsTheCard() {
        final ChatActivity chat = openChatFromHotel();

        // The list needs the greeting plus at least one more entry, with the last entry being a
        // card for the hotel.
        assertTrue(AppTestSupport.waitFor(() -> shown(chat).size() >= 2 && shown(chat).get(shown(chat).size() - 1).startsWith("[卡片] 锦江滨江大酒店")));
        // the agent's greeting kept by the backend comes from the chat record
        assertTrue(shown(chat).get(0).startsWith("您好，我是顾问小悦"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_card).getVisibility());
    }

    @Test
    public void sentTextShowsInTheListAndInTheConversationHistory() throws Exception {
        final ChatActivity chat = openChatFromHotel();
        assertTrue(AppTestSupport.waitFor(() -> shown(chat).size() >= 2 && shown(chat).get(shown(chat).size() - 1).startsWith("[卡片]")));

        // The test relies on child order: the panel's first child is the text field and its second
        // is the send control.
        ViewGroup input = (ViewGroup) chat.findViewById(R.id.input_panel);
        ((EditText) input.getChildAt(0)).setText("十月还有档期吗");
        input.getChildAt(1).performClick();
        // The newest entry must be exactly the sent text, not merely contain it.
        assertTrue(AppTestSupport.waitFor(() -> "十月还有档期吗".equals(shown(chat).get(shown(chat).size() - 1))));

        // A fresh OkHttpClient reads the record synchronously from the server, keyed by the
        // conversation_id extra the chat was opened with.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(ApiConfig.clientChatRecordUrl + "?conversation_id=" + chat.getIntent().getStringExtra("conversation_id"))
                .build()).execute().body().string();
        JsonArray list = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list");
        boolean found = false;
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            JsonObject elem = item.getAsJsonArray("message").get(0).getAsJsonObject();
            // A match needs all three: the visitor send role, a text element type and the same
            // text. Only the first element of each record's message array is inspected.
            if ("visitor".equals(item.get("send_role").getAsString()) && "TIMTextElem".equals(elem.get("MsgType").getAsString())
                    && "十月还有档期吗".equals(elem.getAsJsonObject("MsgContent").get("Text").getAsString())) {
                found = true;
            }
        }
        assertTrue(found);

        // opened again, the history shows oldest first: the greeting on top, the text below it as the user's own
        final ChatActivity again = openChatFromHotel();
        // The reopened chat is a new activity with its own adapter, so its list is filled from the
        // record.
        assertTrue(AppTestSupport.waitFor(() -> shown(again).contains("十月还有档期吗")));
        assertTrue(shown(again).get(0).startsWith("您好，我是顾问小悦"));
        ListAdapter adapter = ((ListView) again.findViewById(R.id.list)).getAdapter();
        // indexOf finds the first entry whose summary is exactly the sent text; that item must be
        // flagged as the user's own.
        assertTrue(((BaseMessage) adapter.getItem(shown(again).indexOf("十月还有档期吗"))).isSelf());
    }

    @Test
    public void offlineAgentOpensTheOfflineScreen() {
        Application app = RuntimeEnvironment.getApplication();
        HallDetailActivity.start(app, "201");
        final HallDetailActivity hall = Robolectric.buildActivity(HallDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) hall.findViewById(R.id.recycler_hotel);
        // More than two rows means the hall data has arrived, so the service tap acts on the
        // loaded agent.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2));

        // the hall_detail agent is offline (status "0")
        hall.findViewById(R.id.ll_sale_btn_service).performClick();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(hall).peekNextStartedActivity() != null));
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(ChatOfflineActivity.class.getName(), intent.getComponent().getClassName());
        ChatOfflineActivity offline = Robolectric.buildActivity(ChatOfflineActivity.class, intent).setup().get();
        // The call view's presence is the only check made on the offline screen.
        assertNotNull(offline.findViewById(R.id.tv_offline_call));
    }
}
