/*
 * Runs the whole launch path under Robolectric on a 360×640 dp xhdpi screen with native graphics,
 * so drawing the window gives real pixels. A class-wide hook starts the shared server before any
 * app class loads; the test grants permissions and sets the location through system properties,
 * then builds each next activity from the intent the previous one started. Two looper helpers
 * differ: runUntil moves the main looper's clock forward so timed tasks fire, while
 * AppTestSupport.waitFor polls for background results. The view-tree helpers find, print and check
 * what is shown, and the home window is drawn to a PNG before the tabs are switched.
 */
package com.peltebex.halorenrenyan;

import static com.peltebex.halorenrenyan.AppTestSupport.next;
import static com.peltebex.halorenrenyan.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.login.LoginActivity;
import com.peltebex.halorenrenyan.baserooter.login.LoginQuickAliActivity;
import com.peltebex.halorenrenyan.eventbus.IntEvent;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.halorenrenyan.homepage.home.HomeFragment;
import com.peltebex.halorenrenyan.homepage.home.OptimizationFragment;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.splash.GuideActivity;
import com.peltebex.halorenrenyan.splash.SplashActivity;
import com.peltebex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The start command: launches the app from its launcher and follows its own flow (splash, first-run guide,
 * one-tap login falling back to SMS login, home with its four tabs) against the backend stand-in, printing
 * what each screen shows and saving target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * Used both to type into the login form and to look up the code the server recorded for this
     * number.
     */
    private static final String PHONE = "13800138000";

    @BeforeClass
    public static void startServer() {
        // Runs once per class so the server's base URL is in place before the app reads it.
        AppTestSupport.server();
    }

    @After
    public void forgetLocation() {
        // Clearing the location properties keeps the Shanghai location from reaching other tests
        // in the same JVM.
        System.clearProperty("halo.location.city");
        System.clearProperty("halo.location.adcode");
    }

    @Test
    public void launcherLeadsThroughGuideAndLoginToHomeWithFourTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AndPermission asks first; granted permissions let it call onGranted at once
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // where the location stand-in puts the phone: Shanghai, which has a shop
        System.setProperty("halo.location.city", "上海");
        // This adcode is the value the home screen is later expected to save as hladcode.
        System.setProperty("halo.location.adcode", "310100");

        // The intent comes from the manifest's launcher entry, so the assert below checks which
        // activity the app really opens first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        assertTrue(splash instanceof SplashActivity);
        print("Splash", splash);
        // permissions checked, then the splash timer (1 s) goes on: first run, logged out -> guide
        assertTrue(runUntil(splash::isFinishing));

        // next builds the activity that the splash started, as the rest of the flow does for each
        // screen.
        Activity guide = next(splash);
        assertTrue(guide instanceof GuideActivity);
        View enter = guide.findViewById(R.id.iv_btn);
        // The banner's pages live in a RecyclerView inside it, found depth-first.
        RecyclerView pages = findFirst(guide.findViewById(R.id.banner), RecyclerView.class);
        // Pages 1 to 3 are scrolled to in turn, ending on the fourth page; each second of looper
        // time lets the smooth scroll settle before the next.
        for (int page = 1; page < 4; page++) {
            pages.smoothScrollToPosition(page);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        print("Guide (last page)", guide);
        // The enter button must be visible on the last page before it can be clicked.
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();

        Activity quick = next(guide);
        assertTrue(quick instanceof LoginQuickAliActivity);
        print("Quick login", quick);
        // the sign-in stand-in reports no carrier network: the app falls back to SMS login
        AppTestSupport.waitFor(quick::isFinishing);

        // The cast fails the test if the quick login did not hand over to LoginActivity.
        LoginActivity login = (LoginActivity) next(quick);
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        // Tapping the code button makes the app request an SMS code; the wait polls the server
        // until it has recorded one for this phone.
        login.findViewById(R.id.tv_btn_version_code).performClick();
        AppTestSupport.waitFor(() -> StubServer.lastCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.et_ver_code)).setText(StubServer.lastCode(PHONE));
        print("SMS login", login);
        // Submitting must both finish the login screen and leave a stored session.
        login.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppTestSupport.waitFor(login::isFinishing));
        assertTrue(LoginSession.isLoggedIn());

        HomePageActivity home = (HomePageActivity) next(login);
        // city gate: the located city is open, so its region is saved and the home screen shows
        assertTrue(AppTestSupport.waitFor(() -> "310100".equals(AddressStore.get("hladcode"))));
        // The service phone is also awaited, and two seconds of looper time let the tabs and their
        // first content load.
        assertTrue(AppTestSupport.waitFor(() -> AddressStore.get("service_phone") != null));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        CommonTabLayout tabs = home.findViewById(R.id.commonTabLayout);
        // Four tab children and four shown, non-blank labels in total under the tab bar.
        assertEquals(4, tabs.getChildCount());
        assertEquals(4, visibleTexts(tabs).size());
        // shownFragment returns the first fragment that is not hidden, so this checks that the
        // home tab is the one on display.
        assertTrue(shownFragment(home) instanceof HomeFragment);
        print("Home", home);
        // the poster row under the category icons has its images before the picture is taken
        RecyclerView posters = home.findViewById(R.id.rv_ad);
        // imagesSet is true for an empty row, so the child count is checked too; the screenshot
        // then shows the poster images.
        assertTrue(AppTestSupport.waitFor(() -> posters.getChildCount() > 0 && imagesSet(posters)));
        screenshot(home, new File("target/home-screen.png"));

        // Clicking the second tab's view selects it and should bring OptimizationFragment forward.
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shownFragment(home) instanceof OptimizationFragment);
        // a banner's hotel_home target switches tabs through IntEvent
        EventBus.getDefault().post(new IntEvent(0));
        ShadowLooper.idleMainLooper();
        // The event must both move the tab bar's selection back to 0 and show HomeFragment again.
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(shownFragment(home) instanceof HomeFragment);
    }

    /** Runs the main looper, its clock going on 100 ms a step, until the condition holds (at most 20 s). */
    private static boolean runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Each step moves the looper clock 100 ms, so 200 steps cover 20 s; the 10 ms real
            // sleep gives background threads time to deliver.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static boolean imagesSet(RecyclerView row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each row child must hold an ImageView with id iv_main; any one still without a
            // drawable makes the row not ready.
            if (((ImageView) row.getChildAt(i).findViewById(R.id.iv_main)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        // Depends on the activity hiding the fragments of unselected tabs rather than removing
        // them; returns null when all are hidden.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static <T> T findFirst(View view, Class<T> type) {
        // Pre-order search: the view itself is checked before its children, and the first match in
        // child order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Texts of the TextViews that are shown (an empty field shows its hint). */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so nothing beneath it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Covers EditText and buttons too, since they are TextViews; an empty field falls back
            // to its hint, and blank results are dropped.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                texts.add(shown.toString().trim());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void print(String screen, Activity activity) {
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            // Newlines are flattened so each shown text prints as one line.
            System.out.println("   " + text.replace('\n', ' '));
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates the target folder when it
        // is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}
