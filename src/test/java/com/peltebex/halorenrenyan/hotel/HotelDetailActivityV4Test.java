/*
 * Robolectric tests of the hotel detail screen, run on the 360dp-wide, 4000dp-tall screen set by
 * @Config. That height gives the long RecyclerView room to lay out the rows that textShown
 * searches. open goes through HotelDetailActivityV4.start, as the app's callers do, and waits for
 * a heading to appear. The tests then follow clicks into facilities, similar hotels, the favourite
 * icon, the reserve dialog with its result popup, and the menu screen. Helpers at the end find the
 * menu-day fragment, the latest popup window, and the drawable resource id an ImageView was
 * created from.
 */
package com.peltebex.halorenrenyan.hotel;

import static com.peltebex.halorenrenyan.AppTestSupport.textShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.hall.menu.MenuDayFragment;
import com.peltebex.halorenrenyan.splash.SplashActivity;
import com.peltebex.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Hotel detail opened the way the home cards and list rows open it, against the backend stand-in:
 * its content, the favourite toggle, reserving and the menu card leading to the menus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp-xhdpi")
public class HotelDetailActivityV4Test {

    /**
     * Runs once before any test, so the detail data loads from the test server.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void setUp() {
        // Set before each test, ahead of building any activity.
        SplashActivity.initFlag = "isSplashInit";
    }

    /** What a hotel card or list row does: HotelDetailActivityV4.start(context, id). */
    private HotelDetailActivityV4 open(String hotelId) {
        // A plain Activity acts as the caller, so start() runs with a real context and its intent
        // can be captured.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HotelDetailActivityV4.start(host, hotelId);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Checks that start() really targets the V4 detail screen before that intent is built.
        assertEquals(HotelDetailActivityV4.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes on the hotel id extra that start() set.
        final HotelDetailActivityV4 detail = Robolectric.buildActivity(HotelDetailActivityV4.class, intent).setup().get();
        // The heading text appears only after the detail data has loaded and the list has bound
        // that row, so the test polls for it.
        assertTrue(AppTestSupport.waitFor(() -> textShown(detail.findViewById(R.id.recycler_hotel), "宴会厅") != null));
        return detail;
    }

    @Test
    public void detailShowsTheHotelAndSimilarRowsOpenAnotherHotel() {
        // Hotel 101 on the test server has the name, facilities, similar hotels and two menus that
        // the tests below check.
        HotelDetailActivityV4 detail = open("101");
        View list = detail.findViewById(R.id.recycler_hotel);

        // The hotel name sits outside the list, in its own TextView.
        assertEquals("锦江滨江大酒店", ((TextView) detail.findViewById(R.id.tv_hotel_name)).getText().toString());
        assertNotNull(textShown(list, "上海市徐汇区龙腾大道2号"));
        assertNotNull(textShown(list, "4688-8888"));
        assertNotNull(textShown(list, "最大45桌"));
        assertNotNull(textShown(list, "江景"));

        // five facilities: the fifth cell opens all of them, grouped
        ((View) textShown(list, "更多设施").getParent()).performClick();
        // Runs the click's main-looper work before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent facilities = shadowOf(detail).getNextStartedActivity();
        assertEquals(FacilitiesDetailActivity.class.getName(), facilities.getComponent().getClassName());
        // Built from the captured intent, so the facilities screen gets the extras the detail
        // screen passed.
        FacilitiesDetailActivity all = Robolectric.buildActivity(FacilitiesDetailActivity.class, facilities).setup().get();
        assertNotNull(textShown(all.findViewById(R.id.recycler_facilities), "舞台设备"));
        assertNotNull(textShown(all.findViewById(R.id.recycler_facilities), "专业音响"));

        // a similar hotel of the same city opens its own detail
        View row = textShown(list, "相似酒店");
        // The nested list shares a row with its heading, so it is looked up from the heading's
        // parent.
        RecyclerView others = (RecyclerView) ((View) row.getParent()).findViewById(R.id.recycler_hotel_other);
        // At least one similar hotel must be laid out for getChildAt(0) to exist.
        assertTrue(others.getChildCount() > 0);
        others.getChildAt(0).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(HotelDetailActivityV4.class.getName(), next.getComponent().getClassName());
        // The id travels in the HOTEL_ID extra, and the clicked row must name a hotel other than
        // 101.
        assertFalse("101".equals(next.getStringExtra("HOTEL_ID")));
    }

    @Test
    public void favouriteTogglesAndIsKeptForTheUser() throws Exception {
        // A favourite belongs to the logged-in user, so a login comes first.
        AppTestSupport.login("13800000101");
        final HotelDetailActivityV4 detail = open("102");
        final ImageView collect = (ImageView) detail.findViewById(R.id.iv_nav_collect);
        // iconOf compares drawable resource ids, so the check does not depend on how the icon
        // looks.
        assertEquals(R.drawable.navbar_btn_collect, iconOf(collect));

        collect.performClick();
        // The icon changes only after the server call returns, so the test polls for it.
        assertTrue(AppTestSupport.waitFor(() -> iconOf(collect) == R.drawable.sale_btn_collection_shade_black_selected));

        // the backend keeps it: the detail opened again shows it collected
        final HotelDetailActivityV4 again = open("102");
        // This is a new activity instance, so its icon comes from a fresh load and not from the
        // first screen's state.
        final ImageView collectAgain = (ImageView) again.findViewById(R.id.iv_nav_collect);
        assertEquals(R.drawable.sale_btn_collection_shade_black_selected, iconOf(collectAgain));

        // the same call un-collects
        collectAgain.performClick();
        // Clicking again goes back to the plain icon once the call returns.
        assertTrue(AppTestSupport.waitFor(() -> iconOf(collectAgain) == R.drawable.navbar_btn_collect));
        // A third screen opened for 102 confirms that the un-collect was stored.
        assertEquals(R.drawable.navbar_btn_collect, iconOf((ImageView) open("102").findViewById(R.id.iv_nav_collect)));
    }

    @Test
    public void reserveSubmitsAndShowsTheResult() throws Exception {
        // The reserve dialog pre-fills this logged-in user's phone.
        AppTestSupport.login("13800000102");
        HotelDetailActivityV4 detail = open("101");

        detail.findViewById(R.id.tv_join_now).performClick();
        // getLatestDialog returns the dialog that the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the logged-in user's phone is filled in, so no code is asked
        assertEquals("13800000102", ((EditText) dialog.findViewById(R.id.et_number)).getText().toString());
        // When the phone matches the logged-in one, the SMS code row stays GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_code).getVisibility());
        dialog.findViewById(R.id.tv_confirm).performClick();

        // The result popup appears only after the reservation request answers.
        assertTrue(AppTestSupport.waitFor(() -> popup() != null));
        View result = popup().getContentView();
        assertEquals("预约成功", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        // The result text names the reserved hotel.
        assertTrue(((TextView) result.findViewById(R.id.tv_pop_content)).getText().toString().contains("锦江滨江大酒店"));
        // Confirming closes the dialog once the result is shown.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anotherPhoneNeedsTheSmsCodeAndAnEmptyPhoneIsRejected() throws Exception {
        // Each reserve test logs in its own phone.
        AppTestSupport.login("13800000103");
        HotelDetailActivityV4 detail = open("103");
        detail.findViewById(R.id.tv_join_now).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = (EditText) dialog.findViewById(R.id.et_number);
        View confirm = dialog.findViewById(R.id.tv_confirm);

        phone.setText("");
        confirm.performClick();
        // An empty phone is stopped before any request, with a toast.
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13900000103");
        // A number different from the logged-in one shows the code row straight away.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_code).getVisibility());
        // Runs the main-looper work scheduled within the next 600 ms before confirming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        confirm.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Without a code, no request is made and no popup appears.
        assertNull(popup());

        dialog.findViewById(R.id.tv_send_code).performClick();
        // StubServer.lastCode returns the code the server recorded for that phone, once the send
        // request has reached it.
        assertTrue(AppTestSupport.waitFor(() -> StubServer.lastCode("13900000103") != null));
        ((EditText) dialog.findViewById(R.id.et_code)).setText(StubServer.lastCode("13900000103"));
        // Runs the main-looper work scheduled within 600 ms again before the second confirm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        confirm.performClick();
        assertTrue(AppTestSupport.waitFor(() -> popup() != null));
        // The result shows the phone masked to its first three and last four digits.
        assertTrue(((TextView) popup().getContentView().findViewById(R.id.tv_pop_content)).getText().toString().contains("139****0103"));
    }

    @Test
    public void menuCardOpensTheHotelsMenus() throws Exception {
        HotelDetailActivityV4 detail = open("101");
        // The menu card is found through its heading, and its nested list is a sibling of that
        // heading.
        View title = textShown(detail.findViewById(R.id.recycler_hotel), "婚宴菜单");
        RecyclerView menus = (RecyclerView) ((View) title.getParent()).findViewById(R.id.recycler_menus);
        // Hotel 101 has two menus, and both are laid out.
        assertEquals(2, menus.getChildCount());
        // Taps the second menu, so the menu screen should open at index 1.
        menus.getChildAt(1).performClick();

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(HotelMenuActivity.class.getName(), intent.getComponent().getClassName());
        final HotelMenuActivity menu = Robolectric.buildActivity(HotelMenuActivity.class, intent).setup().get();
        // Waits until the menu-day fragment is attached and has created its view.
        assertTrue(AppTestSupport.waitFor(() -> menuDay(menu) != null && menuDay(menu).getView() != null));

        // one price tab per menu, the tapped one shown
        RecyclerView names = (RecyclerView) menu.findViewById(R.id.rv_menu_name);
        // One name tab per menu, matching the two in the card.
        assertEquals(2, names.getAdapter().getItemCount());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) menu.findViewById(R.id.vp_menu);
        // The pager starts on the tapped menu's index.
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(textShown(menu.findViewById(R.id.frame), "冷菜套"));
    }

    /**
     * Returns the first attached MenuDayFragment, or null until one is added.
     */
    private static MenuDayFragment menuDay(HotelMenuActivity menu) {
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            if (f instanceof MenuDayFragment) {
                return (MenuDayFragment) f;
            }
        }
        return null;
    }

    /**
     * Returns the application's most recently shown popup window, or null while none has been
     * shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns the resource id that the view's current drawable was created from.
     */
    private static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
