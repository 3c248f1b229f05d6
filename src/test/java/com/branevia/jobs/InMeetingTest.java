package com.branevia.jobs;

import static com.branevia.jobs.CallTest.engine;
import static com.branevia.jobs.CallTest.hangUp;
import static com.branevia.jobs.CallTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCWindowLayout;
import com.branevia.api.model.ITCWindowPosition;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ConferenceServer;

/**
 * In-meeting controls in a multipoint (VCS) meeting, 8002, that Bob's terminal is in and calls alice into:
 * meeting members, chairman, layout and media information.
 */
@RunWith(RobolectricTestRunner.class)
public class InMeetingTest {
    private ConferenceServer server;
    private ITCActivity main;
    private long bob;

    @Before
    public void bobCallsAliceIntoMeeting8002() throws Exception {
        // The user allowed the camera, microphone and storage on an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = AppHost.startServer();
        main = AppHost.startApp();
        AppHost.login(main, "alice", "alice123");
        bob = new JSONObject(engine("call", "{\"address\":\"VCS:8002@127.0.0.1\",\"user_id\":1002}")).getLong("member_id");
    }

    @Test
    public void meetingMembersAskToSpeakAreMutedHungUpAndShowTheirContent() throws Exception {
        VcsActivity vcs = CallTest.joinByRing(main, "8002");
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_member);
        assertEquals(vcs.getString(R.string.member_number).replace("{0}", "2"), text(vcs, R.id.vcs_member_tv_title));
        assertEquals(List.of("Alice", "Bob"), names(vcs));
        View apply = vcs.findViewById(R.id.vcs_member_btn_apply);
        assertEquals(View.GONE, apply.getVisibility());

        // Bob takes the chair and mutes alice: she asks to speak.
        ConferenceServer.Participant alice = participant("Alice");
        engine("chairman", "{\"member_id\":" + bob + ",\"apply\":true}");
        engine("floorAssign", "{\"member_id\":" + bob + ",\"target\":" + alice.id + ",\"open\":false}");
        assertTrue(AppHost.waitFor(() -> apply.getVisibility() == View.VISIBLE, 3000));
        assertTrue(apply.performClick());
        assertEquals(vcs.getString(R.string.speech_apply_chairman), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.waitFor(() -> alice.floor, 3000));

        // Bob leaves the chair; alice takes it and controls Bob from the list.
        engine("chairman", "{\"member_id\":" + bob + ",\"apply\":false}");
        assertTrue(AppHost.waitFor(() -> !ITCConference.getInstance().getMeetingInfo().isHasChairman(), 3000));
        applyChairman(vcs, "1357");
        assertTrue(AppHost.waitFor(() -> ITCConference.getInstance().getMeetingInfo().isChairman(), 3000));
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_member);
        ConferenceServer.Participant bobs = participant("Bob");
        assertTrue(member(vcs, 1, R.id.list_item_memeber_iv_audio).performClick());
        assertTrue(AppHost.waitFor(() -> !bobs.audio, 3000));

        // Bob's content stream: a window shows it and the server sends it to alice.
        assertTrue(member(vcs, 1, R.id.list_item_memeber_iv_aux).performClick());
        assertTrue(AppHost.waitFor(() -> alice.sources.contains(bob + ":1"), 3000));
        assertTrue(windows(false).contains("Bob [2]"));
        assertEquals(R.mipmap.member_aux_open, shadowOf(((ImageView) member(vcs, 1,
                R.id.list_item_memeber_iv_aux)).getDrawable()).getCreatedFromResId());

        assertTrue(member(vcs, 1, R.id.list_item_memeber_iv_hang).performClick());
        assertTrue(AppHost.waitFor(() -> server.meetingByNumber("8002").getParticipants().size() == 1, 3000));
        assertTrue(AppHost.waitFor(() -> names(vcs).equals(List.of("Alice")), 3000));
        hangUp(vcs);
    }

    @Test
    public void theChairmanMutesAllLetsAllSpeakBroadcastsAndReleases() throws Exception {
        VcsActivity vcs = CallTest.joinByRing(main, "8002");
        ConferenceServer.Meeting meeting = server.meetingByNumber("8002");
        ConferenceServer.Participant alice = participant("Alice");
        ConferenceServer.Participant bobs = participant("Bob");

        // A wrong password is refused by the app; a chair that another holds is refused too.
        applyChairman(vcs, "1234");
        assertEquals(vcs.getString(R.string.chairman_error_password), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, meeting.getChairmanId());
        engine("chairman", "{\"member_id\":" + bob + ",\"apply\":true}");
        assertTrue(AppHost.waitFor(() -> ITCConference.getInstance().getMeetingInfo().isHasChairman(), 3000));
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_chairman);
        assertEquals(vcs.getString(R.string.chairman_error_existed), ShadowToast.getTextOfLatestToast());
        engine("chairman", "{\"member_id\":" + bob + ",\"apply\":false}");
        assertTrue(shows(vcs, R.id.vcs_tv_meeting_mode, R.string.meeting_mode_free));

        applyChairman(vcs, "1357");
        assertTrue(ShadowToast.showedToast(vcs.getString(R.string.chairman_apply_success)));
        assertEquals(alice.id, meeting.getChairmanId());
        assertTrue(AppHost.waitFor(() -> ITCConference.getInstance().getMeetingInfo().isChairman(), 3000));
        // A tap on the video shows (or hides) the menus, the chairman's bar among them.
        View bar = vcs.findViewById(R.id.vcs_ll_menu_chairman);
        for (int i = 0; i < 2 && bar.getVisibility() != View.VISIBLE; i++) {
            tap(vcs, 500, 500, 1);
        }
        assertEquals(View.VISIBLE, bar.getVisibility());

        AppHost.click(vcs, R.id.vcs_btn_silent);
        assertEquals(vcs.getString(R.string.chairman_silent_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(vcs.getString(R.string.chairman_speak), text(vcs, R.id.vcs_btn_silent));
        assertTrue(AppHost.waitFor(() -> !bobs.audio && alice.audio, 3000));
        AppHost.click(vcs, R.id.vcs_btn_silent);
        assertEquals(vcs.getString(R.string.chairman_speak_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.waitFor(() -> bobs.audio, 3000));

        AppHost.click(vcs, R.id.vcs_btn_speech);
        assertTrue(meeting.isBroadcast());
        assertTrue(shows(vcs, R.id.vcs_btn_speech, R.string.chairman_speech_cancel));
        assertTrue(shows(vcs, R.id.vcs_tv_meeting_mode, R.string.meeting_mode_chairman_speech));
        AppHost.click(vcs, R.id.vcs_btn_speech);
        assertFalse(meeting.isBroadcast());
        assertTrue(shows(vcs, R.id.vcs_btn_speech, R.string.chairman_speech));

        AppHost.click(vcs, R.id.conference_menu_tv_more);
        assertEquals(vcs.getString(R.string.menu_chairman_release), text(vcs, R.id.vcs_more_tv_chairman));
        AppHost.click(vcs, R.id.vcs_more_tv_chairman);
        assertEquals(vcs.getString(R.string.chairman_release_success), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, meeting.getChairmanId());
        assertTrue(shows(vcs, R.id.vcs_tv_meeting_mode, R.string.meeting_mode_free));
        hangUp(vcs);
        engine("hangup", "{\"member_id\":" + bob + "}");
    }

    @Test
    public void layoutPagesAndModeAndMediaInformation() throws Exception {
        VcsActivity vcs = CallTest.joinByRing(main, "8002");
        assertEquals(List.of("Alice", "Bob"), windows(true));

        // A double tap on alice's window shows one window a page: two pages, swiped through.
        ITCWindowPosition alice = ITCConference.getInstance().listWindowLayout().get(1).getPosition();
        tap(vcs, (float) (alice.getMin_x() + alice.getMax_x()) / 2, (float) (alice.getMin_y() + alice.getMax_y()) / 2, 2);
        List<Integer> first = List.of(R.drawable.circle_red, R.drawable.circle_white);
        assertTrue(AppHost.waitFor(() -> first.equals(pageDots(vcs)), 3000));
        assertEquals(List.of("Alice"), windows(true));
        swipe(vcs, 800, 200);
        assertTrue(AppHost.waitFor(() -> List.of(R.drawable.circle_white, R.drawable.circle_red).equals(pageDots(vcs)), 3000));
        assertEquals(List.of("Bob"), windows(true));
        swipe(vcs, 200, 800);
        assertTrue(AppHost.waitFor(() -> first.equals(pageDots(vcs)), 3000));
        assertEquals(List.of("Alice"), windows(true));

        // More, media information: the engine's figures for audio, then for video.
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_media_info);
        assertTrue(AppHost.waitFor(() -> "NA".equals(text(vcs, R.id.media_info_tv_send_framerate)), 3000));
        assertEquals("0", text(vcs, R.id.media_info_tv_send_packets));
        AppHost.click(vcs, R.id.media_info_tv_video);
        assertTrue(AppHost.waitFor(() -> "0 fps".equals(text(vcs, R.id.media_info_tv_send_framerate)), 3000));
        AppHost.click(vcs, R.id.media_info_rl_back);
        assertEquals(View.GONE, vcs.findViewById(R.id.vcs_ll_float).getVisibility());
        hangUp(vcs);
        engine("hangup", "{\"member_id\":" + bob + "}");
    }

    /** Whether the view shows the string (within 3 s). */
    static boolean shows(VcsActivity vcs, int viewId, int stringId) {
        return AppHost.waitFor(() -> vcs.getString(stringId).equals(text(vcs, viewId)), 3000);
    }

    /** More, chairman, the password, OK. */
    static void applyChairman(VcsActivity vcs, String password) {
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_chairman);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        AppHost.run(200);
    }

    /** Taps (count times in a row) on the video area at x, y. */
    static void tap(VcsActivity vcs, float x, float y, int count) {
        View video = vcs.findViewById(R.id.vcs_rl);
        for (int i = 0; i < count; i++) {
            long t = SystemClock.uptimeMillis();
            video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        CallTest.later(1);
    }

    static void swipe(VcsActivity vcs, float fromX, float toX) {
        View video = vcs.findViewById(R.id.vcs_rl);
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** The names the video windows show (only those on screen, or all). */
    static List<String> windows(boolean onScreen) {
        List<String> names = new ArrayList<>();
        for (ITCWindowLayout window : ITCConference.getInstance().listWindowLayout()) {
            if (!onScreen || window.getRl().getWidth() > 2 && window.getRl().getVisibility() == View.VISIBLE) {
                names.add(window.getTextView().getText().toString());
            }
        }
        return names;
    }

    /** The page indicator's dots (the current page red). */
    static List<Integer> pageDots(VcsActivity vcs) {
        ViewGroup page = vcs.findViewById(R.id.vcs_ll_page);
        List<Integer> dots = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            dots.add(shadowOf(page.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        return dots;
    }

    /** A view of the member list's row. */
    static View member(VcsActivity vcs, int position, int id) {
        ListView list = vcs.findViewById(R.id.vcs_member_lv_list);
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    static List<String> names(VcsActivity vcs) {
        ListView list = vcs.findViewById(R.id.vcs_member_lv_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) member(vcs, i, R.id.list_item_memeber_tv_name)).getText().toString());
        }
        return names;
    }

    private ConferenceServer.Participant participant(String name) {
        for (ConferenceServer.Participant p : server.meetingByNumber("8002").getParticipants()) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        throw new AssertionError("no member " + name);
    }
}
