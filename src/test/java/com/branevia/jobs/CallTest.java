package com.branevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.branevia.activity.H323Activity;
import com.branevia.activity.HomeAddressAddActivity;
import com.branevia.activity.HomeCallActivity;
import com.branevia.activity.ITCActivity;
import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCAddress;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCGkParams;
import com.branevia.api.model.ITCSettings;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ConferenceServer;

/** Jobs of issue 7 in the idle screens and the call screens: dial, address book, records, incoming call, in-call controls, H.323 keypad. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void permissionsAndSounds() {
        // The user allowed the camera, microphone and storage on an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The media player plays any sound it is given; the test keeps the players to see what rings.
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
        assertTrue(AppHost.waitFor(() -> shadowOf(call).peekNextStartedActivity() != null, 5000));
        H323Activity h323 = AppHost.next(call, H323Activity.class);
        assertEquals(ITCEnums.TerminalMode.H323, ITCConference.getInstance().getTerminalMode());
        later(2);
        assertNull(popupText());
        assertFalse(ringing(R.raw.call_active));
        hangUp(call, h323);
    }

    @Test
    public void aCallBeingSetUpStopsOnCancelOrTimeoutAndAnEmptyNumberIsNotDialled() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = AppHost.startApp();
        AppHost.click(main, R.id.home_tv_call);
        HomeCallActivity call = AppHost.next(main, HomeCallActivity.class);
        keys(call, "call");
        AppHost.run(500);
        assertNull(popupText());

        // A call through the server (the gatekeeper-routed meeting 8001) while the server is slow.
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
                AppHost.run(1000);
            }
            AppHost.run(1000);
            assertNull(shadowOf(call).peekNextStartedActivity());
            assertEquals(ITCEnums.TerminalMode.IDLE, ITCConference.getInstance().getTerminalMode());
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
        assertEquals(before + 1, book.getAdapter().getCount());
        assertEquals("Room A", bookNames(book).get(before));

        // The same name again is refused.
        AppHost.click(call, R.id.itc_tab_add);
        HomeAddressAddActivity again = AppHost.next(call, HomeAddressAddActivity.class);
        AppHost.type(again, R.id.address_add_name, "Room A");
        AppHost.type(again, R.id.address_add_et_ip, "127.0.0.2");
        AppHost.click(again, R.id.address_add_btn_save);
        assertEquals(again.getString(R.string.address_name_error), ShadowToast.getTextOfLatestToast());
        AppHost.click(again, R.id.tab_head_ll_back);
        AppHost.run(100);

        // Edit through the swipe menu.
        swipeMenu(book, before, call.getString(R.string.edit));
        HomeAddressAddActivity edit = AppHost.next(call, HomeAddressAddActivity.class);
        assertEquals("Room A", ((EditText) edit.findViewById(R.id.address_add_name)).getText().toString());
        AppHost.type(edit, R.id.address_add_name, "Room B");
        AppHost.click(edit, R.id.address_add_btn_save);
        assertTrue(AppHost.waitFor(edit::isFinishing, 1000));
        AppHost.run(100);
        assertEquals("Room B", bookNames(book).get(before));

        // A tap calls it: the IP while no gatekeeper is registered, else the E.164 number.
        for (String expected : new String[] {"127.0.0.1", "8001"}) {
            rowOf(book, before).performClick();
            assertTrue(AppHost.waitFor(() -> shadowOf(call).peekNextStartedActivity() != null, 5000));
            H323Activity h323 = AppHost.next(call, H323Activity.class);
            assertEquals(h323.getString(R.string.meeting_share_number).replace("{0}", expected),
                    ((TextView) h323.findViewById(R.id.conference_menu_title)).getText().toString());
            hangUp(call, h323);
            ITCGkParams gk = new ITCGkParams();
            gk.setEnable(true);
            gk.setIp("127.0.0.1");
            gk.setE164("1001");
            ITCConference.getInstance().setGkParams(gk);
        }
        ITCConference.getInstance().setGkParams(new ITCGkParams());

        // Delete through the swipe menu, confirmed.
        swipeMenu(book, before, call.getString(R.string.delete));
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
        AppHost.run(100);
        assertEquals(before, book.getAdapter().getCount());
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
            assertTrue(AppHost.waitFor(() -> shadowOf(call).peekNextStartedActivity() != null, 5000));
            hangUp(call, AppHost.next(call, H323Activity.class));
            AppHost.run(1000);
            assertEquals(address, recordNames(records).get(0));
        }
        assertEquals("127.0.0.1", recordNames(records).get(1));
        int count = records.getAdapter().getCount();

        // While the dial pad is up the first tap only hides it.
        rowOf(records, 1).performClick();
        assertEquals(View.GONE, call.findViewById(R.id.home_call_keyboard).getVisibility());
        rowOf(records, 1).performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(call).peekNextStartedActivity() != null, 5000));
        H323Activity again = AppHost.next(call, H323Activity.class);
        assertEquals(again.getString(R.string.meeting_share_number).replace("{0}", "127.0.0.1"),
                ((TextView) again.findViewById(R.id.conference_menu_title)).getText().toString());
        hangUp(call, again);
        assertEquals(count + 1, records.getAdapter().getCount());

        AppHost.click(call, R.id.itc_tab_empty);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(call.getString(R.string.label_empty_confim), shadowOf(confirm).getMessage().toString());
        assertTrue(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
        AppHost.run(100);
        assertEquals(0, records.getAdapter().getCount());
        assertTrue(ITCConference.getInstance().listRecords().isEmpty());
    }

    @Test
    public void anIncomingCallRingsAndIsAnsweredRefusedTimedOutOrAutoAnswered() throws Exception {
        ITCActivity main = AppHost.startApp();
        AppHost.login(main, "alice", "alice123");
        String ringing = main.getString(R.string.call_answer_confirm).replace("{0}", "Bob");
        String ring = "{\"user_id\":1001,\"name\":\"Bob\",\"address\":\"\"}";

        // Refused, and not answered within a minute.
        for (boolean refuse : new boolean[] {true, false}) {
            int missed = ITCConference.getInstance().listRecords().size();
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
            assertTrue(AppHost.waitFor(() -> ITCConference.getInstance().listRecords().size() == missed + 1, 5000));
            assertEquals(ITCEnums.CallDir.MISS, ITCConference.getInstance().listRecords().get(0).getDir());
            assertNull(shadowOf(main).peekNextStartedActivity());
        }

        // Answered: the call joins and its screen opens.
        engine("ring", ring);
        assertTrue(AppHost.waitFor(() -> ringing.equals(popupText()), 5000));
        assertTrue(popup(R.id.dialog_on_calling_btn_1).performClick());
        assertFalse(ringing(R.raw.call_answer));
        assertEquals(main.getString(R.string.call_join), popupText());
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        H323Activity h323 = AppHost.next(main, H323Activity.class);
        assertEquals(ITCEnums.TerminalMode.H323, ITCConference.getInstance().getTerminalMode());
        hangUp(main, h323);

        // In auto-answer mode the call is answered at once.
        ITCSettings auto = new ITCSettings();
        auto.setAnswerMode(ITCEnums.AnswerMode.AUTO.ordinal());
        ITCConference.getInstance().setSettings(auto);
        engine("ring", ring);
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        assertNull(popupText());
        h323 = AppHost.next(main, H323Activity.class);
        hangUp(main, h323);
        ITCSettings manual = new ITCSettings();
        manual.setAnswerMode(ITCEnums.AnswerMode.MANUAL.ordinal());
        ITCConference.getInstance().setSettings(manual);
    }

    @Test
    public void inCallControlsOnBothCallScreens() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamera.addCameraInfo(1, info);
        ITCActivity main = AppHost.startApp();
        AppHost.login(main, "alice", "alice123");
        AppHost.click(main, R.id.home_tv_call);
        HomeCallActivity call = AppHost.next(main, HomeCallActivity.class);
        AppHost.type(call, R.id.call_dail_et_number, "127.0.0.1");
        keys(call, "call");
        assertTrue(AppHost.waitFor(() -> shadowOf(call).peekNextStartedActivity() != null, 5000));
        H323Activity h323 = AppHost.next(call, H323Activity.class);
        later(2);
        controls(h323);
        AppHost.click(h323, R.id.conference_menu_tv_hang_up);
        assertEquals(h323.getString(R.string.meeting_exit_ing), popupText());
        assertTrue(AppHost.waitFor(() -> ITCConference.getInstance().getTerminalMode() == ITCEnums.TerminalMode.IDLE, 5000));
        toTheTop(call, h323);
        assertTrue(AppHost.waitFor(h323::isFinishing, 5000));
        AppHost.click(call, R.id.tab_head_ll_back);
        AppHost.run(100);

        // The multipoint screen: Bob calls alice into meeting 8002.
        VcsActivity vcs = joinByRing(main, "8002");
        controls(vcs);
        hangUp(main, vcs);
        assertTrue(AppHost.startServer().meetingByNumber("8002").getParticipants().isEmpty());
    }

    @Test
    public void theH323KeypadSendsDtmf() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = AppHost.startApp();
        AppHost.click(main, R.id.home_tv_call);
        HomeCallActivity call = AppHost.next(main, HomeCallActivity.class);
        // Meeting 8001 through the server, as an H.323 call.
        AppHost.type(call, R.id.call_dail_et_number, "8001@127.0.0.1");
        keys(call, "call");
        assertTrue(AppHost.waitFor(() -> shadowOf(call).peekNextStartedActivity() != null, 5000));
        H323Activity h323 = AppHost.next(call, H323Activity.class);
        later(2);
        ConferenceServer.Participant me = server.meetingByNumber("8001").getParticipants().get(0);

        AppHost.click(h323, R.id.conference_menu_tv_more);
        AppHost.click(h323, R.id.h323_more_tv_keyboard);
        for (int key : new int[] {R.id.keyboard_tv_1, R.id.keyboard_tv_2, R.id.keyboard_tv_12}) {
            AppHost.click(h323, key);
        }
        assertEquals("12#", ((EditText) h323.findViewById(R.id.keyboard_et_cmd)).getText().toString());
        assertTrue(AppHost.waitFor(() -> "12#".equals(me.dtmf), 3000));
        AppHost.click(h323, R.id.keyboard_rl_back);
        assertEquals(View.GONE, h323.findViewById(R.id.h323_ll_float).getVisibility());
        hangUp(call, h323);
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
        assertTrue(ShadowToast.getTextOfLatestToast().equals(screen.getString(
                dir == ITCEnums.CameraDir.BACK ? R.string.camera_switch_front : R.string.camera_switch_back)));
        assertTrue(ITCConference.getInstance().getCameraDir() != dir);
    }

    /** The given seconds pass on the main thread's clock (the calling popup stops 2 s after the call screen opens). */
    static void later(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int icon(TextView menu) {
        return shadowOf(menu.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /** Bob (a terminal in the meeting) calls the logged-in alice into it; she answers. */
    static VcsActivity joinByRing(Activity idle, String number) throws Exception {
        engine("ring", "{\"user_id\":1001,\"name\":\"Bob\",\"address\":\"VCS:" + number + "@127.0.0.1\"}");
        assertTrue(AppHost.waitFor(() -> popup(R.id.dialog_on_calling_btn_1) != null, 5000));
        assertTrue(popup(R.id.dialog_on_calling_btn_1).performClick());
        assertTrue(AppHost.waitFor(() -> shadowOf(idle).peekNextStartedActivity() != null, 5000));
        VcsActivity vcs = AppHost.next(idle, VcsActivity.class);
        assertTrue(AppHost.waitFor(() -> !ITCConference.getInstance().listMembers().isEmpty(), 5000));
        return vcs;
    }

    static List<String> recordNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) rowOf(list, i).findViewById(R.id.list_item_cr_tv_name)).getText().toString());
        }
        return names;
    }

    static List<String> bookNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ITCAddress) rowOf(list, i).getTag(R.id.tag_data)).getName());
        }
        return names;
    }

    /** The adapter's row view at the position (inside its swipe-menu row). */
    static View rowOf(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        return row.getChildAt(0);
    }

    /** Swipes the row to the left and taps its menu button with that title. */
    static void swipeMenu(ListView list, int position, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 600, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300, y, 0));
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView button = (TextView) menu.getChildAt(i);
            if (title.equals(button.getText().toString())) {
                assertTrue(button.performClick());
                return;
            }
        }
        throw new AssertionError("no menu button " + title);
    }

    /** Ends the call from its screen: back (the first one closes an open panel), confirm. */
    static void hangUp(Activity idle, Activity screen) {
        android.app.AlertDialog confirm = null;
        for (int i = 0; i < 2 && confirm == null; i++) {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            android.app.AlertDialog latest = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && screen.getString(R.string.meeting_exit_confirm)
                    .equals(String.valueOf(shadowOf(latest).getMessage()))) {
                confirm = latest;
            }
        }
        assertNotNull(confirm);
        assertTrue(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(AppHost.waitFor(() -> ITCConference.getInstance().getTerminalMode() == ITCEnums.TerminalMode.IDLE, 5000));
        toTheTop(idle, screen);
        assertTrue(AppHost.waitFor(screen::isFinishing, 5000));
    }

    /**
     * The idle screen started the call screen again (singleTask): Android hands the intent to the
     * running one.
     */
    static void toTheTop(Activity from, Activity running) {
        assertTrue(AppHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(running.getClass().getName(), intent.getComponent().getClassName());
        ReflectionHelpers.callInstanceMethod(running, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(android.content.Intent.class, intent));
    }

    static void keys(Activity activity, String... keys) {
        View pad = activity.findViewById(R.id.home_call_keyboard);
        for (String key : keys) {
            assertTrue(pad.findViewWithTag(key).performClick());
        }
    }

    /** Whether a player of the raw sound plays now. */
    static boolean ringing(int rawId) {
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED
                    && shadow.getDataSource().toString().length() > 0
                    && ReflectionHelpers.getField(shadow.getDataSource(), "dataSource").toString().endsWith("/" + rawId)) {
                return true;
            }
        }
        return false;
    }

    static String engine(String op, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080/engine/" + op).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The root views of the windows on screen (activities, dialogs, popups). */
    static List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        return ReflectionHelpers.getField(global, "mViews");
    }

    /** The view of the shown calling/answer popup, or null. */
    static View popup(int id) {
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null && root.isShown()) {
                return v;
            }
        }
        return null;
    }

    static String popupText() {
        TextView tv = (TextView) popup(R.id.dialog_on_calling_tv_message);
        return tv == null ? null : tv.getText().toString();
    }
}
