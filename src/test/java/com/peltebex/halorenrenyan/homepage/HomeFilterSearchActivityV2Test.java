/*
 * Starts HomeFilterSearchActivityV2 with an empty keyword for a logged-in user in region 310100.
 * Its hotel list is compared with the first page the backend returns for the same token and
 * region, fetched directly with OkHttp. Then typing a keyword and sending the search action must
 * replace the list with two hotels whose names contain that keyword. The region is written to
 * AddressStore and ChatLoginHelper before the page starts, matching the X-Halo-Region header of
 * the direct request.
 */
package com.peltebex.halorenrenyan.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.manager.AddressStore;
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

import library.http.ChatLoginHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The other version of the filtered hotel list, opened by the host with a keyword: it loads the filter conditions
 * and then lists the city's hotels from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFilterSearchActivityV2Test {
    /**
     * One region code is shared by the stored address, ChatLoginHelper and the request header. If
     * they differed, the two lists being compared would come from different regions.
     */
    private static final String CITY = "310100";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void launchedFromSplash() {
        SplashActivity.initFlag = "isSplashInit";
    }

    @Test
    public void opensWithKeywordAndListsTheCitysHotels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserLoginBean user = AppTestSupport.login("13800000017");
        AddressStore.put("hladcode", CITY);
        ChatLoginHelper.setRegionCode(app, CITY);

        // The empty keyword means the first list should be unfiltered, the same as the plain
        // hotels page.
        HomeFilterSearchActivityV2.startWithKeyword(app, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        HomeFilterSearchActivityV2 page = Robolectric.buildActivity(HomeFilterSearchActivityV2.class, intent).setup().get();
        final RecyclerView list = page.findViewById(R.id.recyclerView);
        // This only waits until some hotels show; the exact list is compared after the direct
        // fetch.
        assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.hotelNames(list).isEmpty()));

        // The request asks for page 0 with 20 per page, using the token from this login and the
        // same region header. These are the parameters the comparison assumes the page used.
        Request request = new Request.Builder().url(AppTestSupport.server().baseUrl() + "api/v2/hotels?page=0&per_page=20")
                .header("Authorization", "Bearer " + user.data.token).header("X-Halo-Region", CITY).build();
        JsonObject data = new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string())
                .getAsJsonObject().getAsJsonObject("data");
        List<String> expected = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("list")) {
            expected.add(e.getAsJsonObject().get("name").getAsString());
        }
        // Without this check, an empty backend answer would reduce the comparison to empty lists;
        // it ensures the expected side has hotels.
        assertFalse(expected.isEmpty());
        assertEquals(expected, AppTestSupport.hotelNames(list));

        // a typed keyword replaces the list with the hotels whose names hold it
        EditText keyword = page.findViewById(R.id.et_keyword);
        keyword.setText("锦江");
        // Calling onEditorAction with IME_ACTION_SEARCH acts as pressing the keyboard's search
        // key.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.hotelNames(list).size() == 2
                && AppTestSupport.hotelNames(list).stream().allMatch(name -> name.contains("锦江"))));
    }
}
