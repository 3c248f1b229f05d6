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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.branevia.activity.HomeBookingMeetingActivity;
import com.branevia.activity.HomeJoinMeetingActivity;
import com.branevia.activity.ITCActivity;
import com.branevia.activity.MeetingDetailsActivity;
import com.branevia.activity.SettingsLoginActivity;
import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCEnums;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import server.ConferenceServer;

/** Meeting jobs from the idle screens: list, join, details, instant meeting, booking, join by number. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    private static Path storage;

    @Test
    public void theMeetingListShowsTheServersMeetingsFiltersThemAndFollowsChanges() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = startLoggedOut();
        AppHost.click(main, R.id.main_tv_meeting);
        assertEquals(View.VISIBLE, main.findViewById(R.id.meeting_ll_waiting).getVisibility());

        AppHost.login(main, "alice", "alice123");
        assertTrue(AppHost.waitFor(() -> names(main).containsAll(List.of("Weekly Meeting", "Project Review")), 25000));
        int rows = AppHost.rows(main, R.id.meeting_lv_list);
        assertEquals(View.GONE, main.findViewById(R.id.meeting_ll_waiting).getVisibility());
        View row = row(main, R.id.meeting_lv_list, R.id.list_item_meeting_tv_name, "Project Review");
        assertEquals("Online: 0/3", text(row, R.id.list_item_meeting_tv_onlines));
        assertEquals(main.getString(R.string.meeting_status_working), text(row, R.id.list_item_meeting_tv_status));

        AppHost.type(main, R.id.meeting_et_search, "REVIEW");
        assertEquals(1, AppHost.rows(main, R.id.meeting_lv_list));
        AppHost.click(main, R.id.meeting_iv_remove);
        assertEquals(rows, AppHost.rows(main, R.id.meeting_lv_list));

        // On the server one meeting starts and another ends: the next refresh shows it.
        synchronized (server) {
            server.meetingByNumber("8003").status = "WORKING";
            server.meetingByNumber("8002").status = "STOPPED";
        }
        assertTrue(AppHost.waitFor(() -> names(main).contains("Board Meeting") && !names(main).contains("Project Review"), 25000));
        synchronized (server) {
            server.meetingByNumber("8003").status = "STOPPED";
            server.meetingByNumber("8002").status = "WORKING";
        }
    }

    @Test
    public void joiningAListedMeetingAsksTheServerAndOpensTheMeetingScreen() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = meetingList();
        row(main, R.id.meeting_lv_list, R.id.list_item_meeting_tv_name, "Project Review").performClick();
        assertTrue(AppHost.toastShown(R.string.meeting_join_apply, 1000));

        meetingScreen(main);
        assertTrue(AppHost.waitFor(() -> inMeeting(server, "8002", 1001), 5000));
    }

    @Test
    public void aFullRoomIsRefusedByTheAppAndAStoppedMeetingByTheServer() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ConferenceServer.Meeting weekly = server.meetingByNumber("8001");
        ConferenceServer.Meeting review = server.meetingByNumber("8002");
        synchronized (server) {
            for (int i = 0; i < weekly.capacity; i++) {
                weekly.getParticipants().add(new ConferenceServer.Participant());
            }
        }
        ITCActivity main = meetingList();
        // The list tells the room is full, so the app refuses without asking.
        View row = row(main, R.id.meeting_lv_list, R.id.list_item_meeting_tv_name, "Weekly Meeting");
        assertEquals("Online: 16/16", text(row, R.id.list_item_meeting_tv_onlines));
        row.performClick();
        assertTrue(AppHost.toastShown(R.string.meeting_join_failed_full, 1000));
        assertFalse(AppHost.toastShown(R.string.meeting_join_apply, 0));

        // The list still shows this one running, so the app asks; the server refuses.
        synchronized (server) {
            weekly.getParticipants().clear();
            review.status = "STOPPED";
        }
        row(main, R.id.meeting_lv_list, R.id.list_item_meeting_tv_name, "Project Review").performClick();
        assertTrue(AppHost.toastShown(R.string.meeting_join_apply_refuse, 5000));
        assertNull(shadowOf(main).peekNextStartedActivity());
        synchronized (server) {
            review.status = "WORKING";
        }
    }

    @Test
    public void meetingDetailsListMembersShowSaveAndShareTheQrCodeAndShareTheMeeting() throws Exception {
        ITCActivity main = meetingList();
        row(main, R.id.meeting_lv_list, R.id.list_item_meeting_tv_name, "Project Review")
                .findViewById(R.id.list_item_meeting_btn_details).performClick();
        MeetingDetailsActivity details = AppHost.next(main, MeetingDetailsActivity.class);
        assertEquals("Meeting number: 8002", text(details.getWindow().getDecorView(), R.id.details_tv_number));
        // The meeting list carries no times: they show empty, not "null".
        assertEquals("Start: ", text(details.getWindow().getDecorView(), R.id.details_tv_time_start));
        // A running meeting can't be removed.
        assertEquals(View.GONE, details.findViewById(R.id.details_btn_remove).getVisibility());

        AppHost.click(details, R.id.details_ll_members);
        assertTrue(AppHost.waitFor(() -> AppHost.rows(details, R.id.details_lv_members) == 2, 5000));
        AppHost.click(details, R.id.tab_head_ll_back);

        AppHost.click(details, R.id.details_ll_code);
        ImageView code = details.findViewById(R.id.details_iv_code);
        assertTrue(AppHost.waitFor(() -> code.getDrawable() != null, 5000));
        AppHost.click(details, R.id.details_btn_album);
        assertTrue(AppHost.toastShown(R.string.save_success, 1000));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        AppHost.click(details, R.id.details_btn_share);
        Intent image = chosen(details);
        assertEquals(Intent.ACTION_SEND, image.getAction());
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM));
        AppHost.click(details, R.id.tab_head_ll_back);

        AppHost.click(details, R.id.details_ll_share);
        String shared = chosen(details).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("Meeting number: 8002"));
        assertTrue(shared.endsWith("End: "));
    }

    @Test
    public void instantMeetingAndBookingNeedALoginThenAnInstantMeetingIsCreatedAndJoined() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = startLoggedOut();
        for (int button : new int[]{R.id.home_tv_immediately, R.id.home_tv_booking}) {
            AppHost.click(main, button);
            assertTrue(AppHost.toastShown(R.string.remote_result_8, 1000));
            assertEquals(SettingsLoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        AppHost.login(main, "alice", "alice123");
        List<ConferenceServer.Meeting> before = server.meetings();
        AppHost.click(main, R.id.home_tv_immediately);
        meetingScreen(main);
        List<ConferenceServer.Meeting> created = server.meetings();
        created.removeAll(before);
        assertEquals(1, created.size());
        assertEquals(1001, created.get(0).creator);
        assertTrue(AppHost.waitFor(() -> inMeeting(server, created.get(0).number, 1001), 5000));
    }

    @Test
    public void bookingChecksTheFormCreatesTheMeetingOnTheServerAndListsIt() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = startAs("alice", "alice123");
        AppHost.click(main, R.id.home_tv_booking);
        HomeBookingMeetingActivity booking = AppHost.next(main, HomeBookingMeetingActivity.class);

        AppHost.click(booking, R.id.booking_btn_booking);
        assertTrue(AppHost.toastShown(R.string.meeting_name_hint, 1000));
        AppHost.type(booking, R.id.booking_et_name, "Planning");
        AppHost.click(booking, R.id.booking_btn_booking);
        assertTrue(AppHost.toastShown(R.string.meeting_start_time_hint, 1000));
        AppHost.click(booking, R.id.booking_rl_start_time);
        chooseDate(0);
        AppHost.click(booking, R.id.booking_btn_booking);
        assertTrue(AppHost.toastShown(R.string.meeting_end_time_hint, 1000));
        AppHost.click(booking, R.id.booking_rl_end_time);
        chooseDate(1);
        AppHost.type(booking, R.id.booking_et_password_meeting, "4321");

        AppHost.click(booking, R.id.booking_rl_members);
        assertTrue(AppHost.waitFor(() -> AppHost.rows(booking, R.id.booking_lv_member) == 2, 5000));
        row(booking, R.id.booking_lv_member, R.id.list_item_fold_tv_content, "Demo Enterprise (0/2)").performClick();
        row(booking, R.id.booking_lv_member, R.id.list_item_aca_tv_content, "Bob").performClick();
        AppHost.click(booking, R.id.tab_head_ll_back);
        assertEquals("Bob", text(booking.getWindow().getDecorView(), R.id.booking_tv_members));

        AppHost.click(booking, R.id.booking_btn_booking);
        assertTrue(AppHost.toastShown(R.string.meeting_booking_success, 5000));
        ConferenceServer.Meeting booked = server.meetings().stream()
                .filter(m -> "Planning".equals(m.name)).findFirst().get();
        assertEquals(List.of(1001, 1002), booked.members);
        assertEquals("4321", booked.password);

        AppHost.click(main, R.id.main_tv_meeting);
        assertTrue(AppHost.waitFor(() -> names(main).contains("Planning"), 25000));
    }

    @Test
    public void aScannedMeetingCodeOpensTheJoinScreenWhichChecksThePasswordAndJoins() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = startAs("alice", "alice123");
        // The camera reads the QR code the server gives for meeting 8002.
        ScanTest.scan(main, ScanTest.frame(ScanTest.get("/file/102/meeting_qr_code.png")));
        HomeJoinMeetingActivity join = AppHost.next(main, HomeJoinMeetingActivity.class);
        assertEquals("8002", text(join.getWindow().getDecorView(), R.id.join_et_number));

        AppHost.type(join, R.id.join_et_number, "");
        AppHost.click(join, R.id.join_btn_join_meeting);
        assertTrue(AppHost.toastShown(R.string.home_join_number_hint, 1000));
        AppHost.type(join, R.id.join_et_number, "9999");
        AppHost.click(join, R.id.join_btn_join_meeting);
        assertTrue(AppHost.toastShown("Request failed (code 10001)", 5000));

        AppHost.type(join, R.id.join_et_number, "8002");
        AppHost.click(join, R.id.join_btn_join_meeting);
        enterPassword("0000");
        assertTrue(AppHost.toastShown(R.string.meeting_password_error, 1000));
        AppHost.click(join, R.id.join_btn_join_meeting);
        enterPassword("2468");
        meetingScreen(join);
        assertTrue(AppHost.waitFor(() -> inMeeting(server, "8002", 1001), 5000));
    }

    /** The next test starts idle: a meeting left open is hung up. */
    @After
    public void hangUp() {
        if (ITCConference.getInstance().getTerminalMode() != ITCEnums.TerminalMode.IDLE) {
            ITCConference.getInstance().stopCall();
            AppHost.waitFor(() -> ITCConference.getInstance().getTerminalMode() == ITCEnums.TerminalMode.IDLE, 5000);
        }
    }

    /**
     * The main screen once a start's automatic log-in (off here) has logged the previous user out.
     * The app keeps its storage paths from its first start, so every test of the JVM gets the same
     * external storage (Robolectric gives each test a new one).
     */
    static ITCActivity startLoggedOut() throws Exception {
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ITCActivity main = AppHost.startApp();
        assertTrue(AppHost.waitFor(() -> ITCConference.getInstance().getVcsUser() == null, 5000));
        return main;
    }

    static ITCActivity startAs(String account, String password) throws Exception {
        ITCActivity main = startLoggedOut();
        AppHost.login(main, account, password);
        return main;
    }

    private static ITCActivity meetingList() throws Exception {
        ITCActivity main = startAs("alice", "alice123");
        AppHost.click(main, R.id.main_tv_meeting);
        assertTrue(AppHost.waitFor(() -> names(main).contains("Project Review"), 25000));
        return main;
    }

    /** The row of a list whose text view textId shows the text. */
    static View row(Activity activity, int listId, int textId, String text) {
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < AppHost.rows(activity, listId); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(textId) != null && text.equals(text(row, textId))) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> names(ITCActivity main) {
        ListView list = main.findViewById(R.id.meeting_lv_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < AppHost.rows(main, R.id.meeting_lv_list); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.list_item_meeting_tv_name));
        }
        return names;
    }

    /** The meeting screen the app opens once the engine reports the call connected. */
    static VcsActivity meetingScreen(Activity from) {
        assertTrue(AppHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        return AppHost.next(from, VcsActivity.class);
    }

    static boolean inMeeting(ConferenceServer server, String number, int userId) {
        synchronized (server) {
            return server.meetingByNumber(number).getParticipants().stream().anyMatch(p -> p.userId == userId);
        }
    }

    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Picks the date dialog's date, years later than shown, and confirms. */
    private static void chooseDate(int years) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        NumberPicker year = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        year.setValue(year.getValue() + years);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
    }

    static void enterPassword(String password) {
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().isShowing(), 5000));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
