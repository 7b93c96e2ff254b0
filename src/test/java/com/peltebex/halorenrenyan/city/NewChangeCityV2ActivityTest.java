/*
 * Checks two city pickers against what the running server returns. Each test fetches the same
 * endpoint with AppTestSupport.get, builds the expected list, waits until the adapter holds that
 * many rows, and then reads rows from laid-out view holders. NewChangeCityV2Activity's rows sit
 * behind header views, so its positions are offset by the header count. CitySelectActivity has no
 * such offset. Picking a city must finish the activity and store that city's code in AddressStore
 * under hladcode.
 */
package com.peltebex.halorenrenyan.city;

import static com.peltebex.halorenrenyan.AppTestSupport.get;
import static com.peltebex.halorenrenyan.AppTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.mcxtzhang.commonadapter.rv.HeaderRecyclerAndFootWrapperAdapter;
import com.google.gson.JsonObject;
import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.CitySelectActivity;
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

/**
 * The other versions of city selection, opened by the host: both list the open cities from the backend,
 * and picking one stores it as the current city.
 */
@RunWith(RobolectricTestRunner.class)
public class NewChangeCityV2ActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void launchedFromSplash() {
        SplashActivity.initFlag = "isSplashInit";
        // Granted before any activity is built, so both screens find location access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @Test
    public void listsOpenCitiesAndPickingOneStoresIt() throws Exception {
        final NewChangeCityV2Activity activity = Robolectric.buildActivity(NewChangeCityV2Activity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycle_city_info);
        List<String> expected = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        // Regions are nested in pinyin groups. Flattening them in order gives the order the rows
        // should show, and codes keeps each name's code at the same index.
        for (JsonElement group : get("api/v2/city/open", null).getAsJsonObject("data").getAsJsonArray("pinyin")) {
            for (JsonElement region : group.getAsJsonObject().getAsJsonArray("region")) {
                expected.add(region.getAsJsonObject().get("name").getAsString());
                codes.add(region.getAsJsonObject().get("code").getAsString());
            }
        }
        // Headers come first in the wrapper adapter, so city i sits at position headers + i. For
        // example, with one header the third city is at position 3.
        final int headers = ((HeaderRecyclerAndFootWrapperAdapter) list.getAdapter()).getHeaderViewCount();
        // The total must equal headers plus cities; this also waits for the asynchronous city
        // response.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == headers + expected.size()));

        layout(activity);
        List<String> shown = new ArrayList<>();
        // A RecyclerView binds holders only for rows on screen, so each row is scrolled to the top
        // and laid out again before its holder is looked up.
        for (int i = 0; i < expected.size(); i++) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(headers + i, 0);
            layout(activity);
            shown.add(((android.widget.TextView) list.findViewHolderForAdapterPosition(headers + i).itemView
                    .findViewById(R.id.tv_city)).getText().toString());
        }
        assertEquals(expected, shown);

        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(headers, 0);
        layout(activity);
        // The row at position headers is the first city, so its code and name are what must be
        // stored.
        list.findViewHolderForAdapterPosition(headers).itemView.performClick();
        // Polled, because finishing may follow the click after queued work.
        assertTrue(AppTestSupport.waitFor(activity::isFinishing));
        assertEquals(codes.get(0), AddressStore.get("hladcode"));
        assertEquals(expected.get(0), AddressStore.get("halo_name"));
    }

    @Test
    public void citySelectListsShopCitiesAndPickingOneStoresIt() throws Exception {
        // the city list request needs a signed-in user
        AppTestSupport.login("13800000016");
        final CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.city_recycler);
        List<String> expected = new ArrayList<>();
        for (JsonElement city : get("api/shop/city", null).getAsJsonObject("data").getAsJsonArray("list")) {
            expected.add(city.getAsJsonObject().get("city").getAsString());
        }
        // There is no header offset in this adapter, so the count equals the number of cities.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == expected.size()));

        layout(activity);
        // Captured before the tap, to confirm afterwards that the adapter held exactly one item
        // per city.
        List<?> items = AppTestSupport.items(list);
        // Position 1 is the second city, and the click goes to its tv_city view rather than the
        // whole row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_city).performClick();
        // Checked at once, without polling, so this picker must finish within the click itself.
        assertTrue(activity.isFinishing());
        // The endpoint is read again for the same second entry; its region_code, not its name, is
        // what must be stored.
        JsonObject second = get("api/shop/city", null).getAsJsonObject("data").getAsJsonArray("list").get(1).getAsJsonObject();
        assertEquals(second.get("region_code").getAsString(), AddressStore.get("hladcode"));
        assertEquals(expected.size(), items.size());
    }
}
