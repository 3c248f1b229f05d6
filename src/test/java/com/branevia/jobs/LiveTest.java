package com.branevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.LiveActivity;
import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCEnums;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ConferenceServer;

/**
 * Live jobs: watch a meeting live, chat while watching, ask from live to join the meeting, turn a
 * meeting into live. The app enters through its config link (branevia://conference?type=2...),
 * which the running main screen gets as a new intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    private static final String LINK = "branevia://conference?type=2&scheme=http&ip=127.0.0.1&port=18080";

    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    private ITCActivity main;
    /** The meeting screen a test ends in. */
    private VcsActivity meeting;

    /** The next test starts idle: out of the live, or out of the meeting with its screen gone. */
    @After
    public void backToIdle() {
        ITCConference conference = ITCConference.getInstance();
        if (conference.getTerminalMode() == ITCEnums.TerminalMode.LIVE) {
            conference.stopLive();
        } else if (meeting != null) {
            conference.stopCall();
            AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
            deliver(shadowOf(main).getNextStartedActivity(), meeting);
            AppHost.waitFor(meeting::isFinishing, 10000);
        }
        AppHost.waitFor(() -> conference.getTerminalMode() == ITCEnums.TerminalMode.IDLE, 10000);
        for (Peer peer : peers) {
            peer.close();
        }
    }

    @Test
    public void watchingAsksTheLivePasswordPlaysAndBackStopsIt() throws Exception {
        ConferenceServer server = AppHost.startServer();
        main = start();
        LiveActivity live = watch(main, "8002", "9999");

        assertEquals(View.VISIBLE, live.findViewById(R.id.live_iv_apply).getVisibility());
        assertEquals(MessageFormat.format(live.getString(R.string.meeting_share_number), "8002"),
                ((TextView) live.findViewById(R.id.live_tv_number)).getText().toString());
        assertTrue(AppHost.waitFor(() -> server.meetingByNumber("8002").getViewers().size() == 1, 10000));

        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(live::isFinishing, 10000));
        assertTrue(AppHost.waitFor(() -> server.meetingByNumber("8002").getViewers().isEmpty(), 10000));
        assertEquals(ITCEnums.TerminalMode.IDLE, ITCConference.getInstance().getTerminalMode());
    }

    @Test
    public void chattingWhileWatchingSendsEmoticonsAndShowsOthersMessages() throws Exception {
        main = start();
        Peer bob = peer("Bob");
        bob.request("call", "address", "VCS:8002@127.0.0.1");
        // The expressions come 2 s after the start, the chat bar with the live info.
        assertTrue(AppHost.waitFor(() -> !ITCConference.getInstance().listExpressions().isEmpty(), 10000));
        LiveActivity live = watch(main, "8002", "9999");
        assertTrue(AppHost.waitFor(() -> live.findViewById(R.id.live_rl_chat).getVisibility() == View.VISIBLE, 10000));

        AppHost.click(live, R.id.live_iv_emoji);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        GridView page = (GridView) ((ViewPager) live.findViewById(R.id.live_vp_emoji)).getChildAt(0);
        page.getAdapter().getView(0, null, page).performClick();
        ((EditText) live.findViewById(R.id.live_et_content)).append(" hi");
        AppHost.click(live, R.id.live_iv_send);

        JSONObject sent = bob.push("chat");
        assertEquals("<em001> hi", sent.getString("content"));
        assertTrue(AppHost.waitFor(() -> AppHost.rows(live, R.id.live_lv_record) == 1, 5000));
        ListView record = live.findViewById(R.id.live_lv_record);
        TextView mine = record.getAdapter().getView(0, null, record).findViewById(R.id.list_item_tv_chat_content);
        assertEquals(1, ((Spanned) mine.getText()).getSpans(0, mine.length(), ImageSpan.class).length);
        assertEquals("", ((EditText) live.findViewById(R.id.live_et_content)).getText().toString());

        bob.request("chat", "text", "welcome");
        assertTrue(AppHost.waitFor(() -> AppHost.rows(live, R.id.live_lv_record) == 2, 5000));
        View row = record.getAdapter().getView(1, null, record);
        assertEquals("Bob:", ((TextView) row.findViewById(R.id.list_item_tv_chat_name)).getText().toString());
        assertEquals("welcome", ((TextView) row.findViewById(R.id.list_item_tv_chat_content)).getText().toString());
    }

    @Test
    public void askingFromLiveShowsARefusalAndOnAcceptJoinsTheMeeting() throws Exception {
        ConferenceServer server = AppHost.startServer();
        main = start();
        Peer chairman = peer("Chairman");
        chairman.request("call", "address", "VCS:8002@127.0.0.1");
        chairman.request("chairman", "apply", true);
        LiveActivity live = watch(main, "8002", "9999");

        AppHost.click(live, R.id.live_iv_apply);
        assertTrue(AppHost.toastShown(R.string.live_apply_meeting_sent, 5000));
        String viewer = chairman.push("liveApply").getString("id");
        chairman.request("live/answer", "id", viewer, "agree", false);
        assertTrue(AppHost.toastShown(R.string.live_apply_chairman_refuse, 5000));
        assertFalse(live.isFinishing());

        AppHost.click(live, R.id.live_iv_apply);
        chairman.push("liveApply");
        chairman.request("live/answer", "id", viewer, "agree", true);
        assertTrue(AppHost.waitFor(live::isFinishing, 10000));
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        meeting = AppHost.next(main, VcsActivity.class);
        assertEquals(ITCEnums.TerminalMode.VCS, ITCConference.getInstance().getTerminalMode());
        assertEquals(2, server.meetingByNumber("8002").getParticipants().size());
        assertTrue(server.meetingByNumber("8002").getViewers().isEmpty());
    }

    @Test
    public void theChairmanTurnsTheMeetingIntoLive() throws Exception {
        ConferenceServer server = AppHost.startServer();
        main = start();
        open(main, LINK + "&mode=0&number=8002");
        answer("2468");
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        VcsActivity vcs = AppHost.next(main, VcsActivity.class);

        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_chairman);
        answer("1357");
        assertTrue(AppHost.toastShown(R.string.chairman_apply_success, 5000));
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_live);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Leaving the call, the main screen brings the meeting screen (single task) to the front
        // again, which then finishes.
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        deliver(shadowOf(main).getNextStartedActivity(), vcs);
        assertTrue(AppHost.waitFor(vcs::isFinishing, 10000));
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        AppHost.next(main, LiveActivity.class);
        assertEquals(ITCEnums.TerminalMode.LIVE, ITCConference.getInstance().getTerminalMode());
        assertTrue(AppHost.waitFor(() -> server.meetingByNumber("8002").getViewers().size() == 1, 10000));
        assertTrue(server.meetingByNumber("8002").getParticipants().isEmpty());
    }

    @Test
    public void aWrongLivePasswordOrAnUnknownNumberKeepsTheAppIdleAndAPublicLiveOffersNoApply() throws Exception {
        main = start();
        open(main, LINK + "&mode=1&number=8002");
        answer("1234");
        assertTrue(AppHost.toastShown(R.string.meeting_password_live_error, 5000));

        open(main, LINK + "&mode=1&number=9999");
        assertTrue(AppHost.toastShown(com.branevia.common.Tools.formatRemoteResult(10001), 10000));
        assertEquals(null, shadowOf(main).peekNextStartedActivity());

        // 8001 is public and has no live password: no question, and no apply button.
        open(main, LINK + "&mode=1&number=8001");
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        LiveActivity live = AppHost.next(main, LiveActivity.class);
        assertEquals(View.GONE, live.findViewById(R.id.live_iv_apply).getVisibility());
    }

    /** The main screen; camera, microphone and storage were allowed on an earlier start. */
    private static ITCActivity start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppHost.startApp();
    }

    /** The config link to watch the meeting's live, its live password, the live screen. */
    private static LiveActivity watch(ITCActivity main, String number, String password) {
        open(main, LINK + "&mode=1&number=" + number);
        answer(password);
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        return AppHost.next(main, LiveActivity.class);
    }

    /** The running main screen (single task) gets the link as a new intent. */
    private static void open(Activity main, String link) {
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(link), main, ITCActivity.class), main);
    }

    /** Android hands the intent to the activity already running (single task) as a new intent. */
    private static void deliver(Intent intent, Activity running) {
        assertEquals(running.getClass().getName(), intent.getComponent().getClassName());
        AppHost.newIntent(running, intent);
    }

    /** Types into the password question the app shows and confirms. */
    private static void answer(String text) {
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private Peer peer(String name) throws Exception {
        Peer peer = new Peer(name);
        peers.add(peer);
        return peer;
    }

    /** Another terminal on the stand-in server: its websocket and its engine requests. */
    private static final class Peer extends WebSocketClient {
        private final List<JSONObject> pushes = new CopyOnWriteArrayList<>();
        private final String name;
        private volatile String wsId;

        Peer(String name) throws Exception {
            super(new URI("ws://127.0.0.1:10236/"));
            this.name = name;
            connectBlocking();
            assertTrue(AppHost.waitFor(() -> wsId != null, 5000));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String text) {
            try {
                JSONObject push = new JSONObject(text);
                if ("connected".equals(push.optString("engine"))) {
                    wsId = push.getString("ws_id");
                } else {
                    pushes.add(push);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }

        /** POSTs /engine/op as this terminal; the server must answer result 0. */
        void request(String op, Object... keyValues) throws Exception {
            JSONObject body = new JSONObject().put("ws_id", wsId).put("name", name);
            for (int i = 0; i < keyValues.length; i += 2) {
                body.put((String) keyValues[i], keyValues[i + 1]);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/engine/" + op).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(op + " " + answer, 0, new JSONObject(answer).getInt("result"));
        }

        /** Waits for the next push of that kind, the app running meanwhile. */
        JSONObject push(String engine) {
            JSONObject[] found = new JSONObject[1];
            assertTrue("no " + engine, AppHost.waitFor(() -> {
                for (JSONObject push : pushes) {
                    if (engine.equals(push.optString("engine"))) {
                        pushes.remove(push);
                        found[0] = push;
                        return true;
                    }
                }
                return false;
            }, 10000));
            return found[0];
        }
    }
}
