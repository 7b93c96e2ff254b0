/*
 * Logs in, builds MyCouponListActivity directly with Robolectric and waits for its adapter to
 * fill. It then compares the coupon names shown, in order, with the names that api/user/coupon
 * returns for the same token. It also checks that the refresh layout is visible.
 */
package com.peltebex.halorenrenyan.usercenter.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.splash.SplashActivity;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineCouponItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The other version of "my coupons", opened by the host: all of the user's coupons in one list, shown rather
 * than left behind the loading view.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponListActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void launchedFromSplash() {
        // initFlag is static, so it is set before the activity is built in every test.
        SplashActivity.initFlag = "isSplashInit";
    }

    @Test
    public void listsAllOfTheUsersCoupons() throws Exception {
        UserLoginBean user = AppTestSupport.login("13800000019");
        MyCouponListActivity page = Robolectric.buildActivity(MyCouponListActivity.class).setup().get();
        final RecyclerView list = page.findViewById(R.id.recyclerView);
        // Waits until at least one coupon row has arrived.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0));

        List<String> expected = new ArrayList<>();
        // The expected names come from the server under the same token, so the test does not
        // hard-code the coupon set.
        for (JsonElement e : AppTestSupport.get("api/user/coupon", user.data.token).getAsJsonObject("data").getAsJsonArray("list")) {
            expected.add(e.getAsJsonObject().get("name").getAsString());
        }
        List<String> names = new ArrayList<>();
        for (Object o : AppTestSupport.items(list)) {
            names.add(((MineCouponItem) o).name);
        }
        // Makes sure the equality below is not between two empty lists.
        assertFalse(expected.isEmpty());
        assertEquals(expected, names);
        assertEquals(View.VISIBLE, page.findViewById(R.id.refreshLayout).getVisibility());
    }
}
