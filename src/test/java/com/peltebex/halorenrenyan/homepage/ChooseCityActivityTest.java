/*
 * Checks the path from a home screen with no stored region into ChooseCityActivity. With both
 * location properties cleared and a user logged in, HomePageActivity must start the chooser. The
 * chooser's list shows a located-city row at position 0 and shops after it. Clicking the first
 * shop must post a CityChangeEvent, store that shop's region code and name in AddressStore, and
 * finish the chooser.
 */
package com.peltebex.halorenrenyan.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.eventbus.CityChangeEvent;
import com.peltebex.halorenrenyan.manager.AddressStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The city gate: with no saved region and no location, home opens the shop chooser; picking a shop saves
 * its region and tells the screens the city changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void homeWithoutRegionOpensChooserAndPickingAShopSavesIt() throws Exception {
        // Both properties are cleared so that no location set by another test carries into this
        // one.
        System.clearProperty("halo.location.city");
        System.clearProperty("halo.location.adcode");
        AppTestSupport.login("13700137000");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();

        Intent chooser = null;
        // Home may start several activities. Every recorded intent is drained, and the last one
        // aimed at ChooseCityActivity is kept, so other screens started earlier cannot hide it.
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity()) {
            if (ChooseCityActivity.class.getName().equals(next.getComponent().getClassName())) {
                chooser = next;
            }
        }
        assertNotNull(chooser);
        final ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, chooser).setup().get();
        final RecyclerView list = choose.findViewById(R.id.recyclerView);
        // the located-city row, then the shops
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(1) != null));
        // Position 1 is the first shop, just after the located-city row at position 0.
        TextView shopName = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_shop_name);
        assertEquals("上海旗舰店", shopName.getText().toString());

        CityListener listener = new CityListener();
        // The listener is registered only around the click, so it records just the event that the
        // click posts. The finally block unregisters it even if the click throws, because
        // EventBus's default instance outlives the test.
        EventBus.getDefault().register(listener);
        try {
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertNotNull(listener.event);
        // The same keys, hladcode and halo_name, are the ones HomeTabsTest.setCity writes, so both
        // tests agree on where the chosen region lives.
        assertEquals("310100", AddressStore.get("hladcode"));
        assertEquals("上海", AddressStore.get("halo_name"));
        assertTrue(choose.isFinishing());
    }

    public static class CityListener {
        CityChangeEvent event;

        @Subscribe
        public void onCityChange(CityChangeEvent event) {
            this.event = event;
        }
    }
}
