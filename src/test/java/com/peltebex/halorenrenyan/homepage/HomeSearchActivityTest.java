/*
 * Opens HomeSearchActivity from the home feed's search bar and follows the keyword flow. Hot words
 * load into flow_hot_search, and a typed search lists matching hotels and saves the keyword. A
 * second instance built from the same intent shows the saved history, and clearing it resets the
 * stored value. A tapped hot word then runs a search and at once becomes the only history tag.
 * History survives between instances because it is kept through PreferenceHelper under
 * HISTORY_HALL_DATA.
 */
package com.peltebex.halorenrenyan.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.homepage.home.HomeFragment;
import com.peltebex.halorenrenyan.homepage.home.HomeTabsTest;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import library.util.preference.PreferenceHelper;

/**
 * The fixed 360x640dp xhdpi qualifiers keep the layout of the clicked views the same on every
 * machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeSearchActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void searchFindsHotelsByNameAndKeepsTheKeywordInHistory() throws Exception {
        HomePageActivity home = HomeTabsTest.openHome("13900000004");
        HomeFragment feed = HomeTabsTest.tab(home, 0, HomeFragment.class);
        // The search bar belongs to the feed fragment's view. Its click starts the search page,
        // and that intent is reused below to build a second instance.
        feed.getView().findViewById(R.id.ll_search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, intent).setup().get();

        TagFlowLayout hot = search.findViewById(R.id.flow_hot_search);
        // Five hot words are expected, and the history block stays hidden while no keyword is
        // saved.
        assertTrue(AppTestSupport.waitFor(() -> hot.getChildCount() == 5));
        assertEquals(View.GONE, search.findViewById(R.id.ll_history_layout).getVisibility());

        EditText keyword = search.findViewById(R.id.et_text);
        keyword.setText("锦江");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.hotelNames(results).size() == 2));
        assertEquals("[锦江滨江大酒店, 锦江世纪大酒店]", AppTestSupport.hotelNames(results).toString());
        // The result block becomes visible once results are shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_result).getVisibility());

        // the keyword is kept and shown the next time the page opens
        HomeSearchActivity again = Robolectric.buildActivity(HomeSearchActivity.class, intent).setup().get();
        // The new instance reads the saved history, so exactly one tag holding the typed keyword
        // is shown.
        TagFlowLayout history = again.findViewById(R.id.flow_history_search);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_history_layout).getVisibility());
        assertEquals(1, history.getChildCount());
        assertEquals("锦江", ((TextView) history.getChildAt(0)).getText().toString());

        again.findViewById(R.id.iv_history_clear).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.ll_history_layout).getVisibility());
        // Clearing stores the string [] under HISTORY_HALL_DATA and also hides the history block.
        assertEquals("[]", PreferenceHelper.getInstance().getString(RuntimeEnvironment.getApplication(), "HISTORY_HALL_DATA"));

        // a tapped hot word is searched like a typed one
        TagFlowLayout hotAgain = again.findViewById(R.id.flow_hot_search);
        assertTrue(AppTestSupport.waitFor(() -> hotAgain.getChildCount() == 5));
        // The fourth hot word is tapped, and its search must find exactly one hotel.
        hotAgain.getChildAt(3).performClick();
        RecyclerView found = again.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.hotelNames(found).size() == 1));
        assertEquals("[陆家嘴江畔餐厅]", AppTestSupport.hotelNames(found).toString());
        // and shows at once in the history, whose tags follow the saved words
        TagFlowLayout historyAgain = again.findViewById(R.id.flow_history_search);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_history_layout).getVisibility());
        assertEquals(1, historyAgain.getChildCount());
        // Only the tapped word is in the history, because the history was cleared just before. The
        // flow layout is looked up again so the check reads the tags as currently shown.
        assertEquals("江畔", ((TextView) historyAgain.getChildAt(0)).getText().toString());
    }
}
