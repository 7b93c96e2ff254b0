/*
 * Robolectric tests of the mine tab on the home screen and of the message screens it opens, run
 * against the server that AppTestSupport brings up once for the class. openMineTab sets the splash
 * flag and a stored city code, can log a phone in, builds HomePageActivity, switches to the fourth
 * tab and waits for the user's name to load. The tests here and UserCenterTest reuse it, along
 * with started to follow an activity launch and rows to read a list's adapter items. Each test
 * here logs in a different phone number.
 */
package com.peltebex.halorenrenyan.homepage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.eventbus.MyMessageChangeEvent;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.splash.SplashActivity;
import com.peltebex.halorenrenyan.usercenter.MyMessageActivity;
import com.peltebex.halorenrenyan.usercenter.NotifyActivity;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItemHolderA;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItemHolderB;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItemHolderC;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The mine tab and the message screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Runs once before any test in the class, so every test can reach the test server.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** Logs the phone in, opens the home screen (city already chosen) and switches to the mine tab. */
    public static MineFragment openMineTab(String phone) throws Exception {
        // The flag has to be set before any activity is built, because setup() creates the
        // activity at once. The other test classes set the same value first.
        SplashActivity.initFlag = "isSplashInit";
        // The city code must already be stored when HomePageActivity is created below.
        AddressStore.put("hladcode", "310100");
        // A null phone skips login and keeps the current session. UserCenterTest passes null after
        // it has logged in another way.
        if (phone != null) {
            AppTestSupport.login(phone);
        }
        // setup() takes the activity through create, start and resume before it is returned.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((CommonTabLayout) home.findViewById(R.id.commonTabLayout)).getChildAt(3).performClick();
        // Runs the posted fragment work, so the mine fragment is attached before the fragment
        // manager is searched.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                final TextView name = fragment.getView().findViewById(R.id.tv_name);
                // Polls until the name differs from the fixed text checked here, which shows the
                // user info has arrived. With a null phone and no session the text never changes,
                // and the assertion fails.
                assertTrue(AppTestSupport.waitFor(() -> !name.getText().toString().equals("未登录")));
                return (MineFragment) fragment;
            }
        }
        // Reached only when no attached fragment is a MineFragment.
        throw new AssertionError("no mine tab");
    }

    /** Builds the activity of the given type that the screen started last. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        // Removes started intents one at a time and discards those for other activities, until one
        // matches the type or the queue is empty.
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        // A null intent means the queue ran out without a match.
        assertTrue("not started: " + type.getSimpleName(), intent != null);
        // Building from the captured intent gives the new activity the extras the app put in it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows of a list screen's RecyclerView. */
    public static List<?> rows(View list) {
        // Casts the adapter to MultiTypeAdapter, so any other adapter type throws. The items are
        // copied, so later updates to the list leave the returned list unchanged.
        return new ArrayList<>(((MultiTypeAdapter) ((RecyclerView) list).getAdapter()).getItems());
    }

    @Test
    public void mineTabShowsTheLoggedInUser() throws Exception {
        // The badge checks below depend on this user having three unread notices on the server.
        MineFragment mine = openMineTab("13900000001");
        View view = mine.getView();

        assertEquals("新人0001", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        // three notices, none read yet
        TextView badge = view.findViewById(R.id.tv_msg_amount);
        // A count above zero shows the badge, and here the count is three.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // the tab's banner (type=shan_v2_user_index)
        assertTrue(AppTestSupport.waitFor(() -> view.findViewById(R.id.card_banner).getVisibility() == View.VISIBLE));
    }

    @Test
    public void markAllReadZeroesTheUnreadCount() throws Exception {
        // A separate user, so the unread count starts at three here as well.
        MineFragment mine = openMineTab("13900000002");
        TextView badge = mine.getView().findViewById(R.id.tv_msg_amount);
        assertEquals("3", badge.getText().toString());

        // Opens the message centre, and started then builds the launched screen.
        mine.getView().findViewById(R.id.iv_message_center).performClick();
        MyMessageActivity messages = started(mine.getActivity(), MyMessageActivity.class);
        TextView allRead = messages.findViewById(R.id.topBarRightTitle);
        // The mark-all-read title appears only after the messages load, so the test waits for it
        // before clicking.
        assertTrue(AppTestSupport.waitFor(() -> allRead.getVisibility() == View.VISIBLE));
        allRead.performClick();
        // Once the request succeeds, the title becomes INVISIBLE rather than GONE.
        assertTrue(AppTestSupport.waitFor(() -> allRead.getVisibility() == View.INVISIBLE));

        // a push about messages refreshes the tab from the backend
        EventBus.getDefault().post(new MyMessageChangeEvent());
        // When the count is refreshed to zero, the badge is hidden rather than showing 0.
        assertTrue(AppTestSupport.waitFor(() -> badge.getVisibility() == View.INVISIBLE));
    }

    @Test
    public void noticesListTheStandInsNoticesByType() throws Exception {
        MineFragment mine = openMineTab("13900000003");
        mine.getView().findViewById(R.id.iv_message_center).performClick();
        MyMessageActivity messages = started(mine.getActivity(), MyMessageActivity.class);
        RecyclerView categories = messages.findViewById(R.id.recyclerView);
        // This user has exactly one message category row.
        assertTrue(AppTestSupport.waitFor(() -> rows(categories).size() == 1));
        // Runs main-looper work that is due within one second of virtual time before the row is
        // clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // getChildAt(0) needs the row to be laid out. Clicking the only category opens its
        // notices.
        categories.getChildAt(0).performClick();
        NotifyActivity notices = started(messages, NotifyActivity.class);
        View list = notices.findViewById(R.id.recyclerView);
        // Waits for all three notices of this user to load.
        assertTrue(AppTestSupport.waitFor(() -> rows(list).size() == 3));
        // newest first: the picture, the text and the article notice
        List<?> rows = rows(list);
        // The newest notice, with a picture, is held by MessageTypeItemHolderC, and its item
        // carries the title.
        assertTrue(rows.get(0) instanceof MessageTypeItemHolderC);
        assertEquals("新店开业", ((MessageTypeItemHolderC) rows.get(0)).item.title);
        assertTrue(rows.get(1) instanceof MessageTypeItemHolderB);
        assertTrue(rows.get(2) instanceof MessageTypeItemHolderA);
    }
}
