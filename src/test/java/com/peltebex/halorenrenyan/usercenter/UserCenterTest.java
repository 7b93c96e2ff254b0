/*
 * Tests settings and the profile screen reached from the mine tab, using openMineTab and started
 * from MineFragmentTest. The log-out test signs in both the app session and the IM session, then
 * checks that log-out ends both and opens quick login. The wedding-date test saves today's date,
 * blanks it locally, and checks it is read back from the server. The avatar test walks a photo
 * through pick, crop and upload, then compares the server's copy with the cropped file byte for
 * byte. startedForResult polls the queue of started-for-result intents for one request code.
 */
package com.peltebex.halorenrenyan.usercenter;

import static com.peltebex.halorenrenyan.homepage.home.MineFragmentTest.openMineTab;
import static com.peltebex.halorenrenyan.homepage.home.MineFragmentTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltebex.halorenrenyan.AppTestSupport;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.activity.UserInfoStore;
import com.peltebex.halorenrenyan.baserooter.login.LoginQuickAliActivity;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserBean;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserLoginBean;
import com.peltebex.halorenrenyan.homepage.home.MineFragment;
import com.tencent.qcloud.presentation.business.LoginBusiness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Settings and the profile screen, opened from the mine tab (user info, profile, avatar upload).
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Runs once before any test, so logins, profile saves and uploads reach the test server.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void logOutClearsTheSessionAndShowsLogin() throws Exception {
        UserLoginBean login = AppTestSupport.login("13900000011");
        // Signs in to IM with the identifier and signature from the login response, so log-out can
        // be checked against that session too.
        LoginBusiness.loginIm(login.data.visitor.im.identifier, login.data.visitor.im.userSig, null);
        // Null skips a second login and keeps the session just created.
        MineFragment mine = openMineTab(null);
        assertTrue(LoginBusiness.isLogin());

        mine.getView().findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = started(mine.getActivity(), SettingActivity.class);
        // Resets the quick-login redirect before log-out. The test then expects the quick-login
        // screen to be the next started activity.
        LoginNavigator.getInstance().resetQuickLoginRedirect();
        setting.findViewById(R.id.tv_login_out).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Log-out ends both sessions, closes settings, and starts LoginQuickAliActivity.
        assertFalse(LoginSession.isLoggedIn());
        assertFalse(LoginBusiness.isLogin());
        assertTrue(setting.isFinishing());
        assertEquals(LoginQuickAliActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weddingDateSavedShowsAgain() throws Exception {
        MineFragment mine = openMineTab("13900000012");
        mine.getView().findViewById(R.id.tv_edit).performClick();
        UserInfoActivity info = started(mine.getActivity(), UserInfoActivity.class);

        // the picker opens on today, the first day it offers
        info.findViewById(R.id.ll_date).performClick();
        // Confirms the picker without moving it, so the chosen value is the day it opened on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        // Formatted as yyyy-MM-dd in the default time zone, the same form the date view is
        // compared in.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TextView date = info.findViewById(R.id.tv_date);
        // The date appears only after the save goes through, so the test polls for it.
        assertTrue(AppTestSupport.waitFor(() -> today.equals(date.getText().toString())));

        // forget it locally: the mine tab reads it back from the backend, the profile shows it again
        UserBean local = UserInfoStore.getUserInfo(info);
        local.marry_date = "";
        // Blanks the wedding date in local storage only, while the server keeps the saved value.
        UserInfoStore.saveUserInfo(info, local);
        // Null keeps the session. Loading the mine tab again brings the user info back from the
        // server.
        MineFragment again = openMineTab(null);
        again.getView().findViewById(R.id.tv_edit).performClick();
        UserInfoActivity reopened = started(again.getActivity(), UserInfoActivity.class);
        // The reopened profile shows the date the server returned, not the blanked local copy.
        assertEquals(today, ((TextView) reopened.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so that the app's permission check passes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineFragment mine = openMineTab("13900000013");
        mine.getView().findViewById(R.id.tv_edit).performClick();
        UserInfoActivity info = started(mine.getActivity(), UserInfoActivity.class);

        File photo = new File(app.getCacheDir(), "photo.png");
        // Writes an 80x60 RGB PNG to the cache dir to serve as the picked photo.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", photo);
        info.findViewById(R.id.tv_avatar).performClick();
        // the permission check runs in a task, then the picker opens
        ShadowActivity.IntentForResult pick = startedForResult(info, 1001);
        // Returns the photo's file URI as the picker result, which should lead to the crop request
        // below.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = startedForResult(info, 4101);
        // Built from the crop request intent, so the cropper gets the extras the profile screen
        // sent.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Confirming the crop returns RESULT_OK with the saved file's path in the "path" extra.
        cropper.findViewById(R.id.topBarRightTitle).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        File cropped = new File(shadowOf(cropper).getResultIntent().getStringExtra("path"));
        assertTrue(cropped.length() > 0);
        // Passes the cropper's result intent back to the profile screen, as the system would.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // uploaded to the backend stand-in through the Qiniu SDK, then saved as the user's avatar
        String files = AppTestSupport.server().baseUrl() + "files/upload/";
        // The stored avatar becomes a URL under the server's files/upload/ path once the upload
        // and profile save finish.
        assertTrue(AppTestSupport.waitFor(() -> UserInfoStore.getUserInfo(info).avatar.startsWith(files)));
        // Fetches the avatar URL with a new OkHttp client, and try-with-resources closes the
        // response.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(UserInfoStore.getUserInfo(info).avatar).build()).execute()) {
            assertEquals(200, served.code());
            // The served bytes must equal the cropped file exactly.
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.body().bytes());
        }
    }

    /**
     * Holds the match in a one-element array because the lambda cannot assign a local variable.
     * Each poll empties the queue and drops intents with other request codes, then returns the
     * first match. If none arrives before waitFor gives up, the assertion fails.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, int requestCode) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.requestCode == requestCode) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }
}
