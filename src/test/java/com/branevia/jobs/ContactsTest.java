package com.branevia.jobs;

import static com.branevia.jobs.MeetingTest.inMeeting;
import static com.branevia.jobs.MeetingTest.meetingScreen;
import static com.branevia.jobs.MeetingTest.row;
import static com.branevia.jobs.MeetingTest.startAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ConferenceServer;

/** Contacts and invitations: call a contact, invite into the current meeting, a call the server starts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private Member other;

    @Test
    public void contactsDialAMemberAndVideoCallOneIntoANewMeeting() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = startAs("alice", "alice123");
        other = Member.login("bob", "bob123");
        // The contact tree comes with the app's poll.
        assertTrue(AppHost.waitFor(() -> !ITCConference.getInstance().getGridTowns().isEmpty(), 15000));
        AppHost.click(main, R.id.main_tv_contacts);
        assertEquals(3, AppHost.rows(main, R.id.contacts_lv_towns));
        row(main, R.id.contacts_lv_towns, R.id.list_item_contacts_tv_name, "Field Team A").performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.contacts_lv_members).getVisibility());

        member(main, R.id.contacts_lv_members, "Bob", R.id.list_item_contacts_member_call);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        member(main, R.id.contacts_lv_members, "Alice", R.id.list_item_contacts_member_video);
        assertTrue(AppHost.toastShown(R.string.invite_error_self, 1000));

        List<ConferenceServer.Meeting> before = server.meetings();
        member(main, R.id.contacts_lv_members, "Bob", R.id.list_item_contacts_member_video);
        meetingScreen(main);
        List<ConferenceServer.Meeting> created = server.meetings();
        created.removeAll(before);
        ConferenceServer.Meeting meeting = created.get(0);
        assertTrue(meeting.members.contains(1002));
        assertTrue(AppHost.waitFor(() -> other.invitedTo("VCS:" + meeting.number + "@127.0.0.1"), 5000));
        assertTrue(AppHost.waitFor(() -> inMeeting(server, meeting.number, 1001), 5000));
    }

    @Test
    public void aCallTheServerStartsWhileIdleOpensTheMeetingAndIsIgnoredInOne() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = startAs("alice", "alice123");
        other = Member.login("bob", "bob123");
        other.invite("VCS:8002@127.0.0.1", 1001);
        meetingScreen(main);
        assertTrue(AppHost.waitFor(() -> inMeeting(server, "8002", 1001), 5000));

        other.invite("H323:8001@127.0.0.1", 1001);
        AppHost.run(1500);
        assertFalse(inMeeting(server, "8001", 1001));
        assertTrue(inMeeting(server, "8002", 1001));
    }

    @Test
    public void inviteInTheMeetingSendsTheChosenContactsInvitation() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = startAs("alice", "alice123");
        assertTrue(AppHost.waitFor(() -> !ITCConference.getInstance().getGridTowns().isEmpty(), 15000));
        other = Member.login("carol", "carol123");
        Member bob = Member.login("bob", "bob123");
        bob.invite("VCS:8002@127.0.0.1", 1001);
        bob.close();
        VcsActivity vcs = meetingScreen(main);

        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_invite);
        assertEquals(3, AppHost.rows(vcs, R.id.invite_lv_towns));
        row(vcs, R.id.invite_lv_towns, R.id.list_item_contacts_tv_name, "Field Team B").performClick();
        member(vcs, R.id.invite_lv_members, "Carol", R.id.list_item_contacts_member_video);
        assertTrue(AppHost.toastShown(R.string.invite_success, 1000));
        assertTrue(AppHost.waitFor(() -> other.invitedTo("VCS:8002@127.0.0.1"), 5000));
        synchronized (server) {
            assertTrue(server.meetingByNumber("8002").members.contains(1003));
        }
    }

    @After
    public void leave() {
        if (other != null) {
            other.close();
        }
        if (ITCConference.getInstance().getTerminalMode() != ITCEnums.TerminalMode.IDLE) {
            ITCConference.getInstance().stopCall();
            AppHost.waitFor(() -> ITCConference.getInstance().getTerminalMode() == ITCEnums.TerminalMode.IDLE, 5000);
        }
    }

    /** Taps the phone or video icon of a member's row. */
    private static void member(android.app.Activity activity, int listId, String name, int icon) {
        row(activity, listId, R.id.list_item_contacts_member_tv_name, name).findViewById(icon).performClick();
    }

    /** Another user logged in to the server from a terminal of their own (a plain socket). */
    private static final class Member extends WebSocketClient {
        private final List<String> received = new CopyOnWriteArrayList<>();

        private Member() throws Exception {
            super(new URI("ws://127.0.0.1:10236/"));
        }

        static Member login(String account, String password) throws Exception {
            Member member = new Member();
            assertTrue(member.connectBlocking());
            member.send("{\"msgId\":1001,\"data\":[{\"account\":\"" + account + "\",\"password\":\""
                    + ITCTools.md5(password) + "\",\"platform\":1,\"register_id\":\"\"}]}");
            assertTrue(member.received.toString(), AppHost.waitFor(() -> member.received.stream().anyMatch(m -> m.contains("\"msgId\":1002,\"result\":0")), 5000));
            return member;
        }

        /** Asks the server to invite a user into a meeting, as a terminal's invite does. */
        void invite(String address, int userId) {
            send("{\"msgId\":1013,\"data\":[{\"conference_address\":\"" + address + "\",\"user_array\":[" + userId + "]}]}");
        }

        boolean invitedTo(String address) {
            return received.stream().anyMatch(m -> m.contains("\"msgId\":1015") && m.contains(address));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            received.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
