package com.branevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.branevia.activity.H323Activity;
import com.branevia.activity.HomeAddressAddActivity;
import com.branevia.activity.HomeCallActivity;
import com.branevia.activity.ITCActivity;
import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.engine.MsgQueue;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCAddress;
import com.branevia.api.model.ITCCallRecord;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCGkParams;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCSettings;
import com.branevia.conference.FloatWindowService;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ConferenceServer;

/**
 * Calls from the idle screens and the H.323 call screen: dial an address, address book, call
 * records, incoming call, in-call controls (both screens), H.323 keypad, sharing the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void permissionsAndSounds() {
        // The user allowed the camera, microphone and storage on an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The media player plays any sound; the test keeps the players to hear what rings.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void dialAnAddressOpensTheH323CallScreen() throws Exception {
        ITCActivity main = AppHost.startApp();
        AppHost.click(main, R.id.home_tv_call);
        HomeCallActivity call = AppHost.next(main, HomeCallActivity.class);
        EditText number = call.findViewById(R.id.call_dail_et_number);
        keys(call, "9", "#");
        assertTrue(call.findViewById(R.id.home_call_keyboard).findViewWithTag("del").performLongClick());
        assertEquals("", number.getText().toString());
        keys(call, "1", "2", "7", ".", "0", ".", "0", ".", "9", "del", "1");
        assertEquals("127.0.0.1", number.getText().toString());

        keys(call, "call");
        assertTrue(AppHost.waitFor(() -> call.getString(R.string.call_active).equals(popupText()), 5000));
        assertTrue(ringing(R.raw.call_active));
        assertTrue(started(call));
        H323Activity h323 = AppHost.next(call, H323Activity.class);
        assertEquals(ITCEnums.TerminalMode.H323, mode());
        later(2);
        assertNull(popupText());
        assertFalse(ringing(R.raw.call_active));
        hangUp(h323);
    }

    @Test
    public void aCallBeingSetUpStopsOnCancelOrTimeoutAndAnEmptyNumberIsNotDialled() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = AppHost.startApp();
        AppHost.click(main, R.id.home_tv_call);
        HomeCallActivity call = AppHost.next(main, HomeCallActivity.class);
        AppHost.click(call, R.id.call_iv_clear);
        keys(call, "call");
        AppHost.run(500);
        assertNull(popupText());
        assertNull(shadowOf(call).peekNextStartedActivity());

        // Meeting 8001 through the server (a gatekeeper-routed call) while the server is slow.
        AppHost.type(call, R.id.call_dail_et_number, "8001@127.0.0.1");
        for (boolean cancel : new boolean[] {true, false}) {
            synchronized (server) {
                keys(call, "call");
                assertTrue(AppHost.waitFor(() -> call.getString(R.string.call_active).equals(popupText()), 5000));
                if (cancel) {
                    assertTrue(popup(R.id.dialog_on_calling_btn_0).performClick());
                } else {
                    later(60);
                }
                assertNull(popupText());
                assertFalse(ringing(R.raw.call_active));
                AppHost.run(2000);
            }
            AppHost.run(1000);
            assertNull(shadowOf(call).peekNextStartedActivity());
            assertEquals(ITCEnums.TerminalMode.IDLE, mode());
            assertTrue(server.meetingByNumber("8001").getParticipants().isEmpty());
        }
    }

    @Test
    public void addressBookAddsEditsDeletesAndCallsAnEntry() throws Exception {
        ITCActivity main = AppHost.startApp();
        AppHost.click(main, R.id.home_tv_call);
        HomeCallActivity call = AppHost.next(main, HomeCallActivity.class);
        AppHost.click(call, R.id.tab_head_tv_address);
        ListView book = call.findViewById(R.id.dial_local_rb);
        int before = book.getAdapter().getCount();

        AppHost.click(call, R.id.itc_tab_add);
        HomeAddressAddActivity add = AppHost.next(call, HomeAddressAddActivity.class);
        AppHost.click(add, R.id.address_add_btn_save);
        assertEquals(add.getString(R.string.address_name_hint), ShadowToast.getTextOfLatestToast());
        AppHost.type(add, R.id.address_add_name, "Room A");
        AppHost.click(add, R.id.address_add_btn_save);
        assertEquals(add.getString(R.string.address_ip_e164_error), ShadowToast.getTextOfLatestToast());
        AppHost.type(add, R.id.address_add_et_ip, "127.0.0.1");
        AppHost.type(add, R.id.address_add_et_number, "8001");
        AppHost.click(add, R.id.address_add_btn_save);
        assertTrue(AppHost.waitFor(add::isFinishing, 1000));
        AppHost.run(100);
        assertEquals("Room A", addressOf(book, before).getName());

        // The same name again is refused.
        AppHost.click(call, R.id.itc_tab_add);
        HomeAddressAddActivity again = AppHost.next(call, HomeAddressAddActivity.class);
        AppHost.type(again, R.id.address_add_name, "Room A");
        AppHost.type(again, R.id.address_add_et_ip, "127.0.0.2");
        AppHost.click(again, R.id.address_add_btn_save);
        assertEquals(again.getString(R.string.address_name_error), ShadowToast.getTextOfLatestToast());
        AppHost.click(again, R.id.tab_head_ll_back);
        AppHost.run(100);
        assertEquals(before + 1, book.getAdapter().getCount());

        swipeMenu(book, before, call.getString(R.string.edit));
        HomeAddressAddActivity edit = AppHost.next(call, HomeAddressAddActivity.class);
        assertEquals("Room A", text(edit, R.id.address_add_name));
        AppHost.type(edit, R.id.address_add_name, "Room B");
        AppHost.click(edit, R.id.address_add_btn_save);
        assertTrue(AppHost.waitFor(edit::isFinishing, 1000));
        AppHost.run(100);
        assertEquals("Room B", addressOf(book, before).getName());

        // A tap calls it: its IP while no gatekeeper is registered, else its E.164 number.
        for (String expected : new String[] {"127.0.0.1", "8001"}) {
            row(book, before).performClick();
            assertTrue(started(call));
            H323Activity h323 = AppHost.next(call, H323Activity.class);
            assertEquals(h323.getString(R.string.meeting_share_number).replace("{0}", expected),
                    text(h323, R.id.conference_menu_title));
            hangUp(h323);
            ITCGkParams gk = new ITCGkParams();
            gk.setEnable(true);
            gk.setIp("127.0.0.1");
            ITCConference.getInstance().setGkParams(gk);
        }
        ITCConference.getInstance().setGkParams(new ITCGkParams());

        // With only its E.164 number and no gatekeeper there is no address to reach: the call fails.
        swipeMenu(book, before, call.getString(R.string.edit));
        HomeAddressAddActivity numberOnly = AppHost.next(call, HomeAddressAddActivity.class);
        AppHost.type(numberOnly, R.id.address_add_et_ip, "");
        AppHost.click(numberOnly, R.id.address_add_btn_save);
        assertTrue(AppHost.waitFor(numberOnly::isFinishing, 1000));
        AppHost.run(100);
        row(book, before).performClick();
        assertTrue(AppHost.toastShown(MessageFormat.format(call.getString(R.string.remote_result_unknown), "10000"), 5000));
        assertNull(shadowOf(call).peekNextStartedActivity());
        assertEquals(ITCEnums.TerminalMode.IDLE, mode());

        int deleted = addressOf(book, before).getKey();
        swipeMenu(book, before, call.getString(R.string.delete));
        confirm();
        assertEquals(before, book.getAdapter().getCount());

        // An edit screen for the entry just deleted saves what is typed as a new entry.
        HomeAddressAddActivity stale = Robolectric.buildActivity(HomeAddressAddActivity.class,
                new Intent().putExtra("id", deleted)).setup().get();
        AppHost.type(stale, R.id.address_add_name, "Room C");
        AppHost.type(stale, R.id.address_add_et_ip, "127.0.0.3");
        AppHost.click(stale, R.id.address_add_btn_save);
        assertTrue(stale.isFinishing());
        assertEquals("Room C", ITCConference.getInstance().listAddress("Room C").get(0).getName());

        // A VCS entry needs its account and keeps its type and account when edited.
        HomeAddressAddActivity vcs = Robolectric.buildActivity(HomeAddressAddActivity.class).setup().get();
        ((Spinner) vcs.findViewById(R.id.address_add_type)).setSelection(ITCEnums.CallType.VCS.ordinal());
        AppHost.run(100);
        AppHost.type(vcs, R.id.address_add_name, "Bob");
        AppHost.click(vcs, R.id.address_add_btn_save);
        assertEquals(vcs.getString(R.string.address_account_hint), ShadowToast.getTextOfLatestToast());
        AppHost.type(vcs, R.id.address_add_et_account, "bob");
        AppHost.click(vcs, R.id.address_add_btn_save);
        assertTrue(vcs.isFinishing());
        int key = ITCConference.getInstance().listAddress("Bob").get(0).getKey();
        HomeAddressAddActivity vcsEdit = Robolectric.buildActivity(HomeAddressAddActivity.class,
                new Intent().putExtra("id", key)).setup().get();
        AppHost.run(100);
        assertEquals("bob", text(vcsEdit, R.id.address_add_et_account));
        AppHost.click(vcsEdit, R.id.address_add_btn_save);
        assertTrue(vcsEdit.isFinishing());
        ITCAddress saved = ITCConference.getInstance().getAddress(key);
        assertEquals(ITCEnums.CallType.VCS, saved.getType());
        assertEquals("bob", saved.getAccount());
    }

    @Test
    public void callRecordsShowNewestFirstCallAgainAndEmpty() throws Exception {
        ITCActivity main = AppHost.startApp();
        AppHost.click(main, R.id.home_tv_call);
        HomeCallActivity call = AppHost.next(main, HomeCallActivity.class);
        ListView records = call.findViewById(R.id.call_dail_sv_records);
        for (String address : new String[] {"127.0.0.1", "127.0.0.2"}) {
            AppHost.type(call, R.id.call_dail_et_number, address);
            keys(call, "call");
            assertTrue(started(call));
            hangUp(AppHost.next(call, H323Activity.class));
            AppHost.run(1000);
            assertEquals(address, recordName(records, 0));
        }
        assertEquals("127.0.0.1", recordName(records, 1));

        // While the dial pad is up the first tap only hides it.
        row(records, 1).performClick();
        assertEquals(View.GONE, call.findViewById(R.id.home_call_keyboard).getVisibility());
        row(records, 1).performClick();
        assertTrue(started(call));
        H323Activity again = AppHost.next(call, H323Activity.class);
        assertEquals(again.getString(R.string.meeting_share_number).replace("{0}", "127.0.0.1"),
                text(again, R.id.conference_menu_title));
        hangUp(again);
        assertEquals("127.0.0.1", recordName(records, 0));

        AppHost.click(call, R.id.itc_tab_empty);
        assertEquals(call.getString(R.string.label_empty_confim), confirm());
        assertEquals(0, records.getAdapter().getCount());
    }

    @Test
    public void onlyTheNewest20RecordsAreKept() throws Exception {
        AppHost.startApp();
        ITCConference.getInstance().removeCallRecord(ITCEnums.CallType.H323, null);
        ITCConference.getInstance().removeCallRecord(ITCEnums.CallType.VCS, null);
        for (int i = 10; i < 31; i++) {
            ITCCallRecord record = new ITCCallRecord();
            record.setDir(ITCEnums.CallDir.OUT.ordinal());
            record.setNameAddress("10.0.0." + i, "H323:10.0.0." + i);
            record.setE164("H323:");
            record.setTime("2024-01-01 10:00:" + i);
            record.setResult(ITCEnums.ResultCode.SUCCESS.ordinal());
            ITCJniMessage msg = new ITCJniMessage();
            msg.setType(ITCJniMessage.JNI_ADD_CALL_RECORD);
            msg.setObj1(record);
            MsgQueue.getInstance().addMsgQueue(msg);
        }
        assertTrue(AppHost.waitFor(() -> ITCConference.getInstance().listRecords().size() == 20
                && "10.0.0.30".equals(ITCConference.getInstance().listRecords().get(0).getName()), 10000));
        assertEquals("10.0.0.11", ITCConference.getInstance().listRecords().get(19).getName());
    }

    @Test
    public void anIncomingCallRingsAndIsAnsweredRefusedTimedOutOrAutoAnswered() throws Exception {
        ITCActivity main = AppHost.startApp();
        AppHost.login(main, "alice", "alice123");
        String ringing = main.getString(R.string.call_answer_confirm).replace("{0}", "Bob");
        String ring = "{\"user_id\":1001,\"name\":\"Bob\",\"address\":\"\"}";
        ITCConference.getInstance().removeCallRecord(ITCEnums.CallType.H323, null);

        // Refused, and not answered within a minute: a missed call.
        for (boolean refuse : new boolean[] {true, false}) {
            int records = ITCConference.getInstance().listRecords().size();
            assertEquals("{\"result\":0}", engine("ring", ring));
            assertTrue(AppHost.waitFor(() -> ringing.equals(popupText()), 5000));
            assertTrue(ringing(R.raw.call_answer));
            if (refuse) {
                assertTrue(popup(R.id.dialog_on_calling_btn_0).performClick());
            } else {
                later(60);
            }
            assertNull(popupText());
            assertFalse(ringing(R.raw.call_answer));
            assertTrue(AppHost.waitFor(() -> ITCConference.getInstance().listRecords().size() == records + 1, 5000));
            assertEquals(ITCEnums.CallDir.MISS, ITCConference.getInstance().listRecords().get(0).getDir());
            assertNull(shadowOf(main).peekNextStartedActivity());
        }

        engine("ring", ring);
        assertTrue(AppHost.waitFor(() -> ringing.equals(popupText()), 5000));
        assertTrue(popup(R.id.dialog_on_calling_btn_1).performClick());
        assertFalse(ringing(R.raw.call_answer));
        assertEquals(main.getString(R.string.call_join), popupText());
        assertTrue(started(main));
        hangUp(AppHost.next(main, H323Activity.class));

        // In auto-answer mode the call is answered at once.
        answerMode(ITCEnums.AnswerMode.AUTO);
        engine("ring", ring);
        assertTrue(started(main));
        assertNull(popupText());
        hangUp(AppHost.next(main, H323Activity.class));
        answerMode(ITCEnums.AnswerMode.MANUAL);
    }

    private static void answerMode(ITCEnums.AnswerMode mode) {
        ITCSettings settings = new ITCSettings();
        settings.setAnswerMode(mode.ordinal());
        ITCConference.getInstance().setSettings(settings);
    }

    @Test
    public void inCallControlsOnBothCallScreens() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamera.addCameraInfo(1, info);
        ITCActivity main = AppHost.startApp();
        AppHost.login(main, "alice", "alice123");
        H323Activity h323 = dial(main, "127.0.0.1");
        controls(h323);
        AppHost.click(h323, R.id.conference_menu_tv_hang_up);
        assertEquals(h323.getString(R.string.meeting_exit_ing), popupText());
        assertTrue(AppHost.waitFor(() -> mode() == ITCEnums.TerminalMode.IDLE, 5000));
        toTheTop(h323);
        assertTrue(AppHost.waitFor(h323::isFinishing, 5000));

        // The multipoint screen: Bob calls alice into meeting 8002.
        VcsActivity vcs = joinByRing(main, "8002");
        controls(vcs);
        hangUp(vcs);
        assertTrue(AppHost.startServer().meetingByNumber("8002").getParticipants().isEmpty());
    }

    @Test
    public void theH323KeypadSendsDtmf() throws Exception {
        ConferenceServer server = AppHost.startServer();
        // Meeting 8001 through the server, as an H.323 call.
        H323Activity h323 = dial(AppHost.startApp(), "8001@127.0.0.1");
        ConferenceServer.Participant me = server.meetingByNumber("8001").getParticipants().get(0);
        AppHost.click(h323, R.id.conference_menu_tv_more);
        AppHost.click(h323, R.id.h323_more_tv_keyboard);
        for (int key : new int[] {R.id.keyboard_tv_1, R.id.keyboard_tv_2, R.id.keyboard_tv_12}) {
            AppHost.click(h323, key);
        }
        assertEquals("12#", text(h323, R.id.keyboard_et_cmd));
        assertTrue(AppHost.waitFor(() -> "12#".equals(me.dtmf), 3000));
        AppHost.click(h323, R.id.keyboard_rl_back);
        assertEquals(View.GONE, h323.findViewById(R.id.h323_ll_float).getVisibility());
        hangUp(h323);
    }

    /**
     * Host setting: Android asks for a projection callback before a virtual display only of apps
     * targeting 34 or later (Robolectric's compat layer reports every change as enabled).
     */
    @Implements(MediaProjection.class)
    public static class TargetSdkMediaProjection {
        @Implementation
        protected boolean shouldMediaProjectionRequireCallback() {
            return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 34;
        }
    }

    @Test
    @Config(shadows = TargetSdkMediaProjection.class)
    public void shareTheScreenAsContentAndStop() throws Exception {
        H323Activity h323 = dial(AppHost.startApp(), "127.0.0.1");
        AppHost.click(h323, R.id.conference_menu_tv_more);
        assertEquals(h323.getString(R.string.menu_aux_start), text(h323, R.id.h323_more_tv_aux));
        AppHost.click(h323, R.id.h323_more_tv_aux);

        // The overlay permission: the user allows it in the settings and comes back.
        Intent overlay = shadowOf(h323).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(h323).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(h323);
        // The capture consent: the system hands back a projection.
        Intent consent = shadowOf(h323).getNextStartedActivityForResult().intent;
        shadowOf(h323).receiveResult(consent, Activity.RESULT_OK, projection());
        assertEquals(h323.getString(R.string.aux_start), ShadowToast.getTextOfLatestToast());
        assertTrue(Absphone.getInstance().getH239ChannelOpenStatus());

        // Android starts the floating return button; a second later the home screen comes up.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<FloatWindowService> service =
                Robolectric.buildService(FloatWindowService.class, started).create().startCommand(0, 1);
        assertNotNull(popup(R.id.float_window_iv_aux));
        later(1);
        assertTrue(shadowOf(h323).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Back in the call: more, stop sharing.
        AppHost.click(h323, R.id.conference_menu_tv_more);
        assertEquals(h323.getString(R.string.menu_aux_stop), text(h323, R.id.h323_more_tv_aux));
        AppHost.click(h323, R.id.h323_more_tv_aux);
        assertEquals(h323.getString(R.string.aux_stop), ShadowToast.getTextOfLatestToast());
        assertFalse(Absphone.getInstance().getH239ChannelOpenStatus());
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(popup(R.id.float_window_iv_aux));
        hangUp(h323);
    }

    /** The capture consent's result: a media projection from the system. */
    static Intent projection() {
        IMediaProjection system = (IMediaProjection) Proxy.newProxyInstance(CallTest.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        Binder binder = new Binder();
        binder.attachInterface(system, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        return new Intent().putExtras(extras);
    }

    /** Mute and unmute, camera off and on, switch camera; each shows on the menu. */
    static void controls(Activity screen) {
        TextView audio = screen.findViewById(R.id.conference_menu_tv_audio);
        TextView video = screen.findViewById(R.id.conference_menu_tv_video);
        for (ITCEnums.SwitchType status : new ITCEnums.SwitchType[] {ITCEnums.SwitchType.STOP, ITCEnums.SwitchType.START}) {
            boolean on = status == ITCEnums.SwitchType.START;
            assertTrue(audio.performClick());
            assertTrue(AppHost.waitFor(() -> icon(audio) == (on ? R.mipmap.menu_audio_open : R.mipmap.menu_audio_close), 2000));
            assertEquals(on, Absphone.getInstance().getAudioStatus());
            assertTrue(video.performClick());
            assertTrue(AppHost.waitFor(() -> icon(video) == (on ? R.mipmap.menu_video_open : R.mipmap.menu_video_close), 2000));
            assertEquals(status, ITCConference.getInstance().getVideoStatus());
        }
        View camera = screen.findViewById(R.id.conference_menu_camera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        ITCEnums.CameraDir dir = ITCConference.getInstance().getCameraDir();
        assertTrue(camera.performClick());
        assertEquals(screen.getString(dir == ITCEnums.CameraDir.BACK ? R.string.camera_switch_front
                : R.string.camera_switch_back), ShadowToast.getTextOfLatestToast());
        assertTrue(ITCConference.getInstance().getCameraDir() != dir);
    }

    static int icon(TextView menu) {
        return shadowOf(menu.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /** Home, call, the address on the dial pad, call: the H.323 call screen. */
    static H323Activity dial(ITCActivity main, String address) {
        AppHost.click(main, R.id.home_tv_call);
        HomeCallActivity call = AppHost.next(main, HomeCallActivity.class);
        AppHost.type(call, R.id.call_dail_et_number, address);
        keys(call, "call");
        assertTrue(started(call));
        H323Activity h323 = AppHost.next(call, H323Activity.class);
        later(2);
        return h323;
    }

    /** Bob (a terminal in the meeting) calls the logged-in alice into it; she answers. */
    static VcsActivity joinByRing(Activity idle, String number) throws Exception {
        engine("ring", "{\"user_id\":1001,\"name\":\"Bob\",\"address\":\"VCS:" + number + "@127.0.0.1\"}");
        assertTrue(AppHost.waitFor(() -> popup(R.id.dialog_on_calling_btn_1) != null, 5000));
        assertTrue(popup(R.id.dialog_on_calling_btn_1).performClick());
        assertTrue(started(idle));
        VcsActivity vcs = AppHost.next(idle, VcsActivity.class);
        assertTrue(AppHost.waitFor(() -> !ITCConference.getInstance().listMembers().isEmpty(), 5000));
        later(2);
        return vcs;
    }

    /** Ends the call from its screen: back (the first one closes an open panel), confirm. */
    static void hangUp(Activity screen) {
        AlertDialog exit = null;
        for (int i = 0; i < 2 && exit == null; i++) {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog latest = (AlertDialog) ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && screen.getString(R.string.meeting_exit_confirm)
                    .equals(String.valueOf(shadowOf(latest).getMessage()))) {
                exit = latest;
            }
        }
        assertNotNull(exit);
        assertTrue(exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(AppHost.waitFor(() -> mode() == ITCEnums.TerminalMode.IDLE, 5000));
        toTheTop(screen);
        assertTrue(AppHost.waitFor(screen::isFinishing, 5000));
    }

    /**
     * The idle screen started the running call screen again (singleTask): Android hands the
     * intent to it.
     */
    static void toTheTop(Activity running) {
        assertTrue(started(running));
        Intent intent = shadowOf(running).getNextStartedActivity();
        assertEquals(running.getClass().getName(), intent.getComponent().getClassName());
        AppHost.newIntent(running, intent);
    }

    /** OK on the confirmation shown; its message. */
    static String confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        AppHost.run(100);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Seconds pass on the main thread's clock (the calling popup stops 2 s after the call opens). */
    static void later(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ITCEnums.TerminalMode mode() {
        return ITCConference.getInstance().getTerminalMode();
    }

    /** Whether the app started a screen (within 5 s). */
    static boolean started(Activity any) {
        return AppHost.waitFor(() -> shadowOf(any).peekNextStartedActivity() != null, 5000);
    }

    static void keys(Activity activity, String... keys) {
        View pad = activity.findViewById(R.id.home_call_keyboard);
        for (String key : keys) {
            assertTrue(pad.findViewWithTag(key).performClick());
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a player of the raw sound plays now. */
    static boolean ringing(int rawId) {
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED
                    && ReflectionHelpers.getField(shadow.getDataSource(), "dataSource").toString().endsWith("/" + rawId)) {
                return true;
            }
        }
        return false;
    }

    /** A request to the stand-in server's engine API, as another terminal would make it. */
    static String engine(String op, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/engine/" + op).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The view with the id in a window on screen (popups, the floating button), or null. */
    static View popup(int id) {
        Object windows = ReflectionHelpers.callStaticMethod(WindowManagerGlobal.class, "getInstance");
        for (View root : ReflectionHelpers.<List<View>>getField(windows, "mViews")) {
            View view = root.findViewById(id);
            if (view != null && root.isShown()) {
                return view;
            }
        }
        return null;
    }

    static String popupText() {
        TextView message = (TextView) popup(R.id.dialog_on_calling_tv_message);
        return message == null ? null : message.getText().toString();
    }

    static View row(ListView list, int position) {
        return ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
    }

    static ITCAddress addressOf(ListView book, int position) {
        return (ITCAddress) row(book, position).getTag(R.id.tag_data);
    }

    static String recordName(ListView records, int position) {
        return ((TextView) row(records, position).findViewById(R.id.list_item_cr_tv_name)).getText().toString();
    }

    /** Swipes the row to the left and taps its menu button with that title. */
    static void swipeMenu(ListView list, int position, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (float x : new float[] {900, 600, 300}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, x == 900 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, y, 0));
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (title.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                assertTrue(menu.getChildAt(i).performClick());
                return;
            }
        }
        throw new AssertionError("no menu button " + title);
    }
}
