package com.branevia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.SettingsInfoActivity;
import com.branevia.activity.SettingsLoginActivity;
import com.branevia.activity.SettingsUserActivity;
import com.branevia.activity.SettingsUserPasswordActivity;
import com.branevia.activity.SettingsVcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCConfig;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import server.ConferenceServer;

/** Account jobs: log out, profile and avatar, nickname and password, delete, VCS server, info and update. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final ITCConference conference = ITCConference.getInstance();
    private ConferenceServer server;

    /** The main screen with nobody logged in (a user an earlier test left logged in logs out). */
    private ITCActivity start() throws Exception {
        server = AppHost.startServer();
        ITCActivity main = AppHost.startApp();
        AppHost.sameExternalStorage();
        if (conference.getVcsUser() != null) {
            conference.logoutVcs(true);
            assertTrue(AppHost.waitFor(() -> conference.getVcsUser() == null, 5000));
        }
        return main;
    }

    private static SettingsUserActivity userScreen(ITCActivity main) {
        AppHost.click(main, R.id.me_rl_data);
        return AppHost.next(main, SettingsUserActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean loggedOut(ITCActivity main) {
        return conference.getVcsUser() == null
                && main.findViewById(R.id.home_rl_login_tips).getVisibility() == View.VISIBLE;
    }

    /** Logs in through the screens with an account or password the server refuses. */
    private static void loginRefused(ITCActivity main, String account, String password) {
        AppHost.click(main, R.id.home_btn_login_tips);
        Activity login = AppHost.next(main, SettingsLoginActivity.class);
        AppHost.type(login, R.id.login_et_account, account);
        AppHost.type(login, R.id.login_et_password, password);
        AppHost.click(login, R.id.login_btn_login);
        assertTrue(AppHost.toastShown(R.string.remote_result_21, 15000));
        assertNull(conference.getVcsUser());
        login.finish();
        AppHost.run(100);
    }

    /** The device as a phone without Wi-Fi answers the DHCP question: all addresses 0. */
    private static void noWifiAddress() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void loggingOutShowsTheLogInTipEmptiesTheMeetingsAndTheServerSeesTheUserGone() throws Exception {
        ITCActivity main = start();
        AppHost.login(main, "alice", "alice123");
        assertTrue(AppHost.waitFor(() -> AppHost.rows(main, R.id.meeting_lv_list) == 2, 25000));
        assertTrue(server.isLoggedIn("alice"));

        SettingsUserActivity user = userScreen(main);
        AppHost.click(user, R.id.user_btn_logout);
        assertTrue(AppHost.waitFor(() -> user.isFinishing() && loggedOut(main), 10000));
        assertEquals(0, AppHost.rows(main, R.id.meeting_lv_list));
        assertTrue(AppHost.waitFor(() -> !server.isLoggedIn("alice"), 5000));

        noWifiAddress();
        AppHost.click(main, R.id.me_rl_info);
        SettingsInfoActivity info = AppHost.next(main, SettingsInfoActivity.class);
        assertEquals(info.getString(R.string.me_info_unlogined), text(info, R.id.info_tv_vcs_status));
        assertEquals("", text(info, R.id.info_tv_vcs_account));
        info.finish();
        AppHost.run(100);
        AppHost.click(main, R.id.me_rl_data);
        AppHost.next(main, SettingsLoginActivity.class);
    }

    @Test
    public void theUserScreenShowsTheProfileAndAPickedImageBecomesTheAvatar() throws Exception {
        ITCActivity main = start();
        AppHost.login(main, "alice", "alice123");
        SettingsUserActivity user = userScreen(main);
        assertEquals("Alice", text(user, R.id.user_tv_name));
        assertEquals("13800000001", text(user, R.id.user_tv_phone));
        assertEquals("alice", text(user, R.id.user_tv_account));

        AppHost.click(user, R.id.user_rl_header);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn_phone).performClick();
        Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The gallery answers with a picture of its own.
        File picture = new File(Environment.getExternalStorageDirectory(), "me.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png.toByteArray());
        }
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppHost.toastShown(R.string.user_modify_success, 10000));
        assertTrue(AppHost.waitFor(user::isFinishing, 1000));

        String avatar = server.findUser("alice").avatar;
        assertEquals(avatar, conference.getVcsUser().getAvatar());
        assertArrayEquals(png.toByteArray(), get("http://127.0.0.1:" + server.getHttpPort() + avatar));
        assertEquals(40, conference.getVcsUser().getBitmap().getWidth());
    }

    @Test
    public void theOldPasswordIsCheckedByTheAppAndAGoodChangeIsSavedOnTheServer() throws Exception {
        ITCActivity main = start();
        AppHost.login(main, "bob", "bob123");
        SettingsUserActivity user = userScreen(main);
        AppHost.click(user, R.id.user_rl_password);
        SettingsUserPasswordActivity change = AppHost.next(user, SettingsUserPasswordActivity.class);
        String oldMd5 = server.findUser("bob").getPasswordMd5();

        AppHost.type(change, R.id.user_nickname_old, "Bobby");
        AppHost.type(change, R.id.user_password_et_old, "bob999");
        AppHost.type(change, R.id.user_password_et_new, "bob456");
        AppHost.type(change, R.id.user_password_et_new_repeat, "bob456");
        AppHost.click(change, R.id.user_password_btn_save);
        assertEquals(change.getString(R.string.user_password_error), ShadowToast.getTextOfLatestToast());
        AppHost.run(500);
        assertEquals("Bob", server.findUser("bob").name);
        assertEquals(oldMd5, server.findUser("bob").getPasswordMd5());

        AppHost.type(change, R.id.user_password_et_old, "bob123");
        AppHost.click(change, R.id.user_password_btn_save);
        assertTrue(AppHost.toastShown(R.string.user_modify_success, 10000));
        assertTrue(AppHost.waitFor(change::isFinishing, 1000));
        AppHost.run(100);
        assertEquals("Bobby", text(user, R.id.user_tv_name));
        assertEquals("Bobby", server.findUser("bob").name);

        AppHost.click(user, R.id.user_btn_logout);
        assertTrue(AppHost.waitFor(() -> loggedOut(main), 10000));
        loginRefused(main, "bob", "bob123");
        AppHost.login(main, "bob", "bob456");
        assertEquals("Bobby", conference.getVcsUser().getNickname());
    }

    @Test
    public void aConfirmedDeletionRemovesTheAccountAndLogsOut() throws Exception {
        ITCActivity main = start();
        AppHost.login(main, "carol", "carol123");
        SettingsUserActivity user = userScreen(main);
        // Declined first: nothing is sent.
        AppHost.click(user, R.id.user_rl_cancellation);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(user.getString(R.string.me_login_is_cancellation_tip), text(confirm, R.id.default_text_tv));
        confirm.findViewById(R.id.default_close_but).performClick();
        AppHost.run(1000);
        assertFalse(confirm.isShowing());
        assertNotNull(server.findUser("carol"));
        assertTrue(server.isLoggedIn("carol"));

        AppHost.click(user, R.id.user_rl_cancellation);
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.default_ok_but).performClick();

        assertTrue(AppHost.toastShown(R.string.me_login_is_cancellation_success, 10000));
        assertTrue(AppHost.waitFor(() -> user.isFinishing() && loggedOut(main), 10000));
        assertFalse(confirm.isShowing());
        assertNull(server.findUser("carol"));
        loginRefused(main, "carol", "carol123");
    }

    @Test
    public void theVcsServerSettingIsKeptAndANewDomainLogsOutAndReconnects() throws Exception {
        ITCActivity main = start();
        AppHost.login(main, "alice", "alice123");
        AppHost.click(main, R.id.me_rl_vcs);
        SettingsVcsActivity vcs = AppHost.next(main, SettingsVcsActivity.class);
        assertEquals("127.0.0.1", text(vcs, R.id.vcs_et_address));
        assertEquals("18080", text(vcs, R.id.vcs_et_port_web));
        assertEquals("1790", text(vcs, R.id.vcs_et_port_login));

        AppHost.type(vcs, R.id.vcs_et_address, "localhost");
        AppHost.type(vcs, R.id.vcs_et_port_web, "18081");
        AppHost.type(vcs, R.id.vcs_et_port_login, "1791");
        AppHost.click(vcs, R.id.vcs_btn_save);
        assertEquals(vcs.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.waitFor(() -> vcs.isFinishing() && loggedOut(main), 10000));
        // Connected again, to the server the new setting names: its address may be the name or,
        // once a log-in resolved it, the name's IP; the name stays.
        assertTrue(AppHost.waitFor(() -> Absphone.getInstance().isWebsocketConnected()
                && "localhost".equals(conference.getServer().getDomain()), 10000));
        assertFalse(server.isLoggedIn("alice"));

        AppHost.click(main, R.id.me_rl_vcs);
        SettingsVcsActivity again = AppHost.next(main, SettingsVcsActivity.class);
        assertEquals("localhost", text(again, R.id.vcs_et_address));
        assertEquals("18081", text(again, R.id.vcs_et_port_web));
        assertEquals("1791", text(again, R.id.vcs_et_port_login));
    }

    @Test
    public void settingsSavedOnTwoThreadsAtOnceKeepTheServerSetting() throws Exception {
        start();
        String domain = conference.getConfig().getDomain();
        // As the expression download saves its version while the user saves a setting.
        Thread download = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                ITCConfig config = new ITCConfig();
                config.setExpressionVersion(i);
                conference.setConfig(config);
            }
        });
        download.start();
        for (int i = 0; i < 100; i++) {
            ITCConfig config = new ITCConfig();
            config.setAutoLogin(false);
            conference.setConfig(config);
        }
        download.join();
        assertEquals(domain, conference.getConfig().getDomain());
    }

    @Test
    public void theInfoScreenShowsTheStateAndTheCheckOffersANewerVersionOrSaysItIsTheLatest() throws Exception {
        ITCActivity main = start();
        AppHost.login(main, "alice", "alice123");
        noWifiAddress();
        AppHost.click(main, R.id.me_rl_info);
        SettingsInfoActivity info = AppHost.next(main, SettingsInfoActivity.class);
        assertEquals(info.getString(R.string.me_info_logined), text(info, R.id.info_tv_vcs_status));
        assertEquals("alice", text(info, R.id.info_tv_vcs_account));
        assertEquals(info.getString(R.string.me_info_unregistered), text(info, R.id.info_tv_h323_status));
        assertTrue(text(info, R.id.info_tv_version).endsWith("(47)"));

        AppHost.click(info, R.id.info_btn_check);
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(info.getString(R.string.upgrade_confirm), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppHost.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(ITCConstants.Common.APP_AUTHORITY, install.getData().getAuthority());
        File apk = new File(ITCConstants.Path.PATH_APP, "conference-phone-4.1.13.apk");
        assertArrayEquals(get("http://127.0.0.1:" + server.getHttpPort() + "/file/app/conference-phone-4.1.13.apk"),
                Files.readAllBytes(apk.toPath()));

        server.setAppVersionCode(47);
        try {
            AppHost.click(info, R.id.info_btn_check);
            assertTrue(AppHost.toastShown(R.string.upgrade_newest, 10000));
        } finally {
            server.setAppVersionCode(48);
        }
    }

    @Test
    public void aCameraPhotoBecomesTheAvatarAndACancelledPickChangesNothing() throws Exception {
        ITCActivity main = start();
        AppHost.login(main, "dave", "dave123");
        SettingsUserActivity user = userScreen(main);
        String before = server.findUser("dave").avatar;

        AppHost.click(user, R.id.user_rl_header);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn_phone).performClick();
        shadowOf(user).receiveResult(shadowOf(user).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AppHost.run(1000);
        assertEquals(before, server.findUser("dave").avatar);
        assertFalse(user.isFinishing());

        AppHost.click(user, R.id.user_rl_header);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn_photo).performClick();
        Intent capture = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes its photo where the app asked and answers without data.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ITCConstants.Common.APP_AUTHORITY, output.getAuthority());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The app's provider maps "external" to the device's external storage (res/xml/file_paths).
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg.toByteArray());
        }
        shadowOf(user).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(AppHost.toastShown(R.string.user_modify_success, 10000));
        String avatar = server.findUser("dave").avatar;
        assertFalse(before.equals(avatar));
        assertArrayEquals(jpeg.toByteArray(), get("http://127.0.0.1:" + server.getHttpPort() + avatar));
    }

    @Test
    public void thePasswordScreenRefusesAnEmptyNicknameOrOldPasswordAndUnequalNewOnesWithoutSending() throws Exception {
        ITCActivity main = start();
        AppHost.login(main, "dave", "dave123");
        SettingsUserActivity user = userScreen(main);
        AppHost.click(user, R.id.user_rl_password);
        SettingsUserPasswordActivity change = AppHost.next(user, SettingsUserPasswordActivity.class);
        String md5 = server.findUser("dave").getPasswordMd5();

        AppHost.type(change, R.id.user_password_et_old, "dave123");
        AppHost.type(change, R.id.user_password_et_new, "dave456");
        AppHost.type(change, R.id.user_password_et_new_repeat, "dave456");
        AppHost.click(change, R.id.user_password_btn_save);
        assertEquals(change.getString(R.string.user_login_nickname_hint), ShadowToast.getTextOfLatestToast());

        AppHost.type(change, R.id.user_nickname_old, "David");
        AppHost.type(change, R.id.user_password_et_old, " ");
        AppHost.click(change, R.id.user_password_btn_save);
        assertEquals(change.getString(R.string.user_password_old_hint), ShadowToast.getTextOfLatestToast());

        AppHost.type(change, R.id.user_password_et_old, "dave123");
        AppHost.type(change, R.id.user_password_et_new_repeat, "dave789");
        AppHost.click(change, R.id.user_password_btn_save);
        assertEquals(change.getString(R.string.user_password_modify_error), ShadowToast.getTextOfLatestToast());

        AppHost.run(1000);
        assertFalse(change.isFinishing());
        assertEquals("Dave", server.findUser("dave").name);
        assertEquals(md5, server.findUser("dave").getPasswordMd5());
    }

    @Test
    public void theVcsScreenNeedsBothPortsAndSavingTheSameServerKeepsTheUserLoggedIn() throws Exception {
        ITCActivity main = start();
        AppHost.login(main, "dave", "dave123");
        AppHost.click(main, R.id.me_rl_vcs);
        SettingsVcsActivity vcs = AppHost.next(main, SettingsVcsActivity.class);
        String web = text(vcs, R.id.vcs_et_port_web);
        String login = text(vcs, R.id.vcs_et_port_login);

        AppHost.type(vcs, R.id.vcs_et_port_login, "");
        AppHost.click(vcs, R.id.vcs_btn_save);
        assertEquals(vcs.getString(R.string.vcs_port_login_hint), ShadowToast.getTextOfLatestToast());
        AppHost.type(vcs, R.id.vcs_et_port_login, login);
        AppHost.type(vcs, R.id.vcs_et_port_web, "");
        AppHost.click(vcs, R.id.vcs_btn_save);
        assertEquals(vcs.getString(R.string.vcs_port_web_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(vcs.isFinishing());

        AppHost.type(vcs, R.id.vcs_et_port_web, web);
        AppHost.click(vcs, R.id.vcs_btn_save);
        assertEquals(vcs.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.waitFor(vcs::isFinishing, 1000));
        AppHost.run(2000);
        assertFalse(loggedOut(main));
        assertTrue(server.isLoggedIn("dave"));
    }
}
