package com.branevia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branevia.activity.VcsActivity;
import com.branevia.api.common.ITCConstants;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;
import com.branevia.jobs.WhiteboardTest.Gallery;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ConferenceServer;

/** The data conference: shared files, votes, and the vote and sign-in notices. */
@RunWith(RobolectricTestRunner.class)
public class DataConferenceTest {

    @Test
    public void sharedFilesAreUploadedDownloadedOpenedAndDeleted() throws Exception {
        VcsActivity vcs = WhiteboardTest.enterMeeting();
        ConferenceServer server = AppHost.startServer();
        byte[] photo = "a photo".getBytes(StandardCharsets.UTF_8);
        Uri picture = Gallery.add("images", "IMG_1.jpg", photo);
        Uri video = Gallery.add("video", "VID_1.mp4", "a video".getBytes(StandardCharsets.UTF_8));
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_sharing_file);

        // The picture tab lists the device's pictures and picks one from the gallery to upload.
        AppHost.click(vcs, R.id.file_ll_tabbar_picture);
        WhiteboardTest.pick(vcs, picture);
        assertTrue(AppHost.waitFor(() -> server.sharedFiles().size() == 1, 5000));
        ConferenceServer.SharedFile uploaded = server.sharedFiles().get(0);
        assertArrayEquals(photo, uploaded.data);
        assertTrue(AppHost.toastShown(format(vcs, R.string.file_upload_success, uploaded.name), 3000));
        assertNull(server.meetingByNumber("8001").getPages().get(0).image); // not the whiteboard's background
        assertEquals(1, count(vcs, R.id.file_upload_mgv_picture));
        assertTrue(vcs.findViewById(R.id.file_upload_mgv_picture).isShown());
        // Each visit lists the pictures anew, not once more.
        revisit(vcs, R.id.file_ll_tabbar_picture, R.id.file_upload_mgv_picture);
        assertEquals(1, count(vcs, R.id.file_upload_mgv_picture));

        // Download with progress into the download folder, then open it from the downloaded list.
        AppHost.click(vcs, R.id.file_ll_tabbar_sharing);
        assertTrue(AppHost.waitFor(() -> AppHost.rows(vcs, R.id.file_lv_share) == 1, 5000));
        row(vcs, R.id.file_lv_share, 0).findViewById(R.id.file_iv_download).performClick();
        assertTrue(AppHost.toastShown(format(vcs, R.string.file_download_success, uploaded.name), 5000));
        assertArrayEquals(photo, Files.readAllBytes(new File(ITCConstants.Path.PATH_DOWNLOAD, uploaded.name).toPath()));
        assertTrue(AppHost.waitFor(() -> rowNamed(vcs, R.id.file_lv_download, uploaded.name) != null, 5000));
        assertTrue(vcs.findViewById(R.id.file_lv_download).isShown());
        View local = rowNamed(vcs, R.id.file_lv_download, uploaded.name);
        local.performClick();
        Intent open = shadowOf(vcs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpeg", open.getType());

        // The downloaded file goes up again in place of the shared one of the same name.
        local.findViewById(R.id.file_iv_upload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> server.sharedFiles().size() == 1 && server.sharedFiles().get(0).id != uploaded.id, 5000));

        // The video tab lists the device's media and picks a video to upload.
        AppHost.click(vcs, R.id.file_ll_tabbar_media);
        WhiteboardTest.pick(vcs, video);
        assertTrue(AppHost.waitFor(() -> server.sharedFiles().size() == 2, 5000));
        assertEquals("VID_1.mp4", server.sharedFiles().get(1).name);
        AppHost.click(vcs, R.id.file_upload_tv_media);
        assertTrue(AppHost.waitFor(() -> rowNamed(vcs, R.id.file_upload_lv_list, "VID_1.mp4") != null, 5000));
        assertTrue(vcs.findViewById(R.id.file_upload_lv_list).isShown());
        int media = count(vcs, R.id.file_upload_lv_list);
        revisit(vcs, R.id.file_ll_tabbar_media, R.id.file_upload_lv_list);
        assertEquals(media, count(vcs, R.id.file_upload_lv_list));

        AppHost.click(vcs, R.id.file_ll_tabbar_sharing);
        assertTrue(AppHost.waitFor(() -> AppHost.rows(vcs, R.id.file_lv_share) == 2, 5000));
        row(vcs, R.id.file_lv_share, 1).findViewById(R.id.file_iv_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.rows(vcs, R.id.file_lv_share) == 1, 5000));
        assertEquals(1, server.sharedFiles().size());
    }

    @Test
    public void aVoteIsAddedVotedCountedStoppedAndRemoved() throws Exception {
        VcsActivity vcs = WhiteboardTest.enterMeeting();
        ConferenceServer server = AppHost.startServer();
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_vote);
        int before = server.votes().size();
        assertTrue(AppHost.waitFor(() -> voteRows(vcs) == before, 3000));

        AppHost.click(vcs, R.id.vote_list_btn_add);
        AppHost.type(vcs, R.id.vote_add_et_content, "Lunch?");
        LinearLayout options = vcs.findViewById(R.id.vote_add_ll_options);
        // The second option's Base64 form holds "+", which the form body has to encode.
        String[] choices = {"Pizza", "寿司", "Salad"};
        for (int i = 0; i < choices.length; i++) {
            ((EditText) options.getChildAt(i).findViewById(R.id.edit_text_et)).setText(choices[i]);
        }
        ((Spinner) vcs.findViewById(R.id.vote_add_sp_validity)).setSelection(1); // a week
        ((Spinner) vcs.findViewById(R.id.vote_add_sp_sel_mode)).setSelection(1); // multiple choice
        AppHost.click(vcs, R.id.vote_add_btn_ok);
        assertTrue(AppHost.toastShown(R.string.save_success, 5000));
        assertTrue(AppHost.waitFor(() -> voteRows(vcs) == before + 1, 5000));
        ConferenceServer.Vote vote = server.votes().get(before);
        assertEquals("Lunch?", vote.content);
        assertEquals(3, vote.options.size());
        assertEquals("寿司", vote.options.get(1).text);
        assertEquals(1, vote.selMode);
        assertEquals(7 * 86400000L, vote.expires - vote.created);

        // Open it and choose two options.
        row(vcs, R.id.vote_list_lv_list, before).performClick();
        assertTrue(AppHost.waitFor(() -> vcs.findViewById(R.id.vote_vote_btn_submit) != null, 5000));
        assertEquals("Lunch?", ((TextView) vcs.findViewById(R.id.vote_vote_et_content)).getText().toString());
        LinearLayout ballot = vcs.findViewById(R.id.vote_vote_ll_options);
        ballot.getChildAt(1).performClick();
        ballot = vcs.findViewById(R.id.vote_vote_ll_options);
        ballot.getChildAt(2).performClick();
        AppHost.click(vcs, R.id.vote_vote_btn_submit);
        assertTrue(AppHost.toastShown(R.string.vote_submit_success, 5000));
        assertEquals(1, vote.ballots.size());
        assertEquals("[" + vote.options.get(1).id + ", " + vote.options.get(2).id + "]", vote.ballots.get(0).optionIds.toString());

        // Opened again it shows the counts, and an option shows who chose it.
        assertTrue(AppHost.waitFor(() -> voteRows(vcs) == before + 1, 5000));
        row(vcs, R.id.vote_list_lv_list, before).performClick();
        assertTrue(AppHost.waitFor(() -> vcs.findViewById(R.id.vote_vote_ll_result) != null
                && ((LinearLayout) vcs.findViewById(R.id.vote_vote_ll_result)).getChildCount() == 3, 5000));
        LinearLayout result = vcs.findViewById(R.id.vote_vote_ll_result);
        assertEquals("0 votes", text(result.getChildAt(0), R.id.list_item_vote_result_tv_number));
        assertEquals("1 votes", text(result.getChildAt(1), R.id.list_item_vote_result_tv_number));
        assertEquals("1", ((TextView) vcs.findViewById(R.id.vote_vote_tv_number)).getText().toString());
        result.getChildAt(1).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.rows(vcs, R.id.vote_record_lv_list) == 1, 5000));
        assertEquals("寿司", ((TextView) vcs.findViewById(R.id.vote_record_tv_option)).getText().toString());
        assertTrue(texts(row(vcs, R.id.vote_record_lv_list, 0)).contains("Alice|"));

        // The creator stops it, then removes it.
        AppHost.click(vcs, R.id.vote_record_rl_back);
        AppHost.click(vcs, R.id.vote_vote_btn_stop);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.toastShown(R.string.label_stop_success, 5000));
        assertTrue(vote.stopped);
        assertTrue(AppHost.waitFor(() -> voteRows(vcs) == before + 1, 5000));
        row(vcs, R.id.vote_list_lv_list, before).performClick();
        assertTrue(AppHost.waitFor(() -> vcs.findViewById(R.id.vote_vote_btn_remove) != null, 5000));
        assertEquals(View.GONE, vcs.findViewById(R.id.vote_vote_btn_stop).getVisibility());
        AppHost.click(vcs, R.id.vote_vote_btn_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.toastShown(R.string.label_remove_success, 5000));
        assertEquals(before, server.votes().size());
        assertTrue(AppHost.waitFor(() -> voteRows(vcs) == before, 5000));
    }

    @Test
    public void anotherMembersNewVoteAndSignInAreAnnounced() throws Exception {
        VcsActivity vcs = WhiteboardTest.enterMeeting();
        // Bob's client starts a vote and a sign-in in meeting 8001.
        bobStartsAVote("Budget?");
        assertTrue(AppHost.toastShown("Bob started the vote Budget?", 5000));
        // Once a data panel has been opened and closed, the notices still show.
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_sharing_file);
        AppHost.click(vcs, R.id.file_rl_back);
        assertEquals(0, WhiteboardTest.post("/app/addSignApp.do", new JSONObject().put("data", new JSONObject()
                .put("mt_id", "101").put("us_id", 1002).put("theme", "Attendance").put("validity", 1))
                .put("sign", ITCConstants.RemoteRequest.SIGN_SIGN_ADD)));
        assertTrue(AppHost.toastShown("Bob started a sign-in", 5000));
        bobStartsAVote("Lunch?");
        assertTrue(AppHost.toastShown("Bob started the vote Lunch?", 5000));
    }

    private static void bobStartsAVote(String content) throws Exception {
        assertEquals(0, WhiteboardTest.post("/app/addVoteApp.do", new JSONObject().put("data", new JSONObject()
                .put("mt_id", "101").put("us_id", 1002).put("content", content).put("validity", 1)
                .put("sel_mode", 0).put("rivacy_mode", 0).put("result_mode", 0)
                .put("options", new JSONArray().put(new JSONObject().put("option", "Yes"))
                        .put(new JSONObject().put("option", "No"))))
                .put("sign", ITCConstants.RemoteRequest.SIGN_VOTE_ADD)));
    }

    @Test
    public void theAppsOwnChecksStopBadVotesEmptyBallotsHiddenResultsAndLongFileNames() throws Exception {
        VcsActivity vcs = WhiteboardTest.enterMeeting();
        ConferenceServer server = AppHost.startServer();
        int votes = server.votes().size();
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_vote);
        AppHost.click(vcs, R.id.vote_list_btn_add);
        LinearLayout options = vcs.findViewById(R.id.vote_add_ll_options);

        AppHost.click(vcs, R.id.vote_add_btn_ok);
        assertEquals(vcs.getString(R.string.vote_content_hint), ShadowToast.getTextOfLatestToast());
        AppHost.type(vcs, R.id.vote_add_et_content, "Where next?");
        AppHost.click(vcs, R.id.vote_add_btn_ok);
        assertEquals(vcs.getString(R.string.vote_option_error_empty), ShadowToast.getTextOfLatestToast());
        String[] choices = {"Rome", "Oslo", "Rome"};
        for (int i = 0; i < choices.length; i++) {
            ((EditText) options.getChildAt(i).findViewById(R.id.edit_text_et)).setText(choices[i]);
        }
        AppHost.click(vcs, R.id.vote_add_btn_ok);
        assertEquals(vcs.getString(R.string.vote_option_error_repeat), ShadowToast.getTextOfLatestToast());
        AppHost.click(vcs, R.id.vote_add_iv_less);
        AppHost.click(vcs, R.id.vote_add_iv_less);
        assertEquals(vcs.getString(R.string.vote_option_error_two), ShadowToast.getTextOfLatestToast());
        assertEquals(2, options.getChildCount());
        AppHost.run(500);
        assertEquals(votes, server.votes().size());

        // An anonymous vote: a ballot needs an option, and its voters can't be shown.
        ((Spinner) vcs.findViewById(R.id.vote_add_sp_privacy)).setSelection(1);
        AppHost.click(vcs, R.id.vote_add_btn_ok);
        assertTrue(AppHost.waitFor(() -> voteRows(vcs) == votes + 1, 5000));
        assertEquals(1, server.votes().get(votes).privacy);
        row(vcs, R.id.vote_list_lv_list, votes).performClick();
        assertTrue(AppHost.waitFor(() -> vcs.findViewById(R.id.vote_vote_btn_submit) != null, 5000));
        AppHost.click(vcs, R.id.vote_vote_btn_submit);
        assertEquals(vcs.getString(R.string.vote_option_error_vote), ShadowToast.getTextOfLatestToast());
        ((LinearLayout) vcs.findViewById(R.id.vote_vote_ll_options)).getChildAt(0).performClick();
        AppHost.click(vcs, R.id.vote_vote_btn_submit);
        assertTrue(AppHost.toastShown(R.string.vote_submit_success, 5000));
        assertTrue(AppHost.waitFor(() -> voteRows(vcs) == votes + 1, 5000));
        row(vcs, R.id.vote_list_lv_list, votes).performClick();
        assertTrue(AppHost.waitFor(() -> vcs.findViewById(R.id.vote_vote_ll_result) != null, 5000));
        ((LinearLayout) vcs.findViewById(R.id.vote_vote_ll_result)).getChildAt(0).performClick();
        assertEquals(vcs.getString(R.string.vote_option_error_privacy), ShadowToast.getTextOfLatestToast());
        assertNull(vcs.findViewById(R.id.vote_record_lv_list));

        // Results for the chairman only: a member who is not the chairman can't open them.
        AppHost.click(vcs, R.id.vote_vote_rl_back);
        AppHost.click(vcs, R.id.vote_list_btn_add);
        AppHost.type(vcs, R.id.vote_add_et_content, "Who chairs?");
        for (int i = 0; i < 3; i++) {
            ((EditText) ((LinearLayout) vcs.findViewById(R.id.vote_add_ll_options)).getChildAt(i)
                    .findViewById(R.id.edit_text_et)).setText("C" + i);
        }
        ((Spinner) vcs.findViewById(R.id.vote_add_sp_result)).setSelection(1);
        AppHost.click(vcs, R.id.vote_add_btn_ok);
        assertTrue(AppHost.waitFor(() -> voteRows(vcs) == votes + 2, 5000));
        assertEquals(1, server.votes().get(votes + 1).resultMode);
        row(vcs, R.id.vote_list_lv_list, votes + 1).performClick();
        assertTrue(AppHost.waitFor(() -> vcs.findViewById(R.id.vote_vote_btn_submit) != null, 5000));
        ((LinearLayout) vcs.findViewById(R.id.vote_vote_ll_options)).getChildAt(0).performClick();
        AppHost.click(vcs, R.id.vote_vote_btn_submit);
        assertTrue(AppHost.waitFor(() -> voteRows(vcs) == votes + 2, 5000));
        row(vcs, R.id.vote_list_lv_list, votes + 1).performClick();
        assertTrue(AppHost.toastShown(R.string.vote_option_error_view, 5000));
        assertEquals(votes + 2, voteRows(vcs));

        // A downloaded file whose name is over 100 characters is not uploaded.
        String longName = String.join("", Collections.nCopies(97, "n")) + ".txt";
        Files.write(new File(ITCConstants.Path.PATH_DOWNLOAD, longName).toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        int files = server.sharedFiles().size();
        AppHost.click(vcs, R.id.vote_list_rl_back);
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_sharing_file);
        assertTrue(AppHost.waitFor(() -> rowNamed(vcs, R.id.file_lv_download, longName) != null, 5000));
        rowNamed(vcs, R.id.file_lv_download, longName).findViewById(R.id.file_iv_upload).performClick();
        assertEquals(format(vcs, R.string.file_upload_failed_long, longName), ShadowToast.getTextOfLatestToast());
        AppHost.run(500);
        assertEquals(files, server.sharedFiles().size());
    }

    // ------------------------------------------------------------------ helpers

    /** Tests of the class share the app's singletons: each one leaves the meeting as it ends. */
    @After
    public void hangUp() {
        WhiteboardTest.hangUpMeeting();
    }

    /** Rows of the vote list, -1 while another vote panel is shown. */
    static int voteRows(Activity activity) {
        return activity.findViewById(R.id.vote_list_lv_list) == null ? -1 : AppHost.rows(activity, R.id.vote_list_lv_list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(texts(g.getChildAt(i))).append('|');
            }
        }
        return b.toString();
    }

    /** A row of a list as the list shows it. */
    static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a tab of the file panel again, backs out of its picker and waits for its list anew. */
    private static void revisit(Activity activity, int tabId, int listId) {
        AtomicBoolean listed = new AtomicBoolean();
        ((AbsListView) activity.findViewById(listId)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                listed.set(true);
            }
        });
        AppHost.click(activity, tabId);
        shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(AppHost.waitFor(listed::get, 5000));
    }

    /** The row of a file list showing the given name, or null. */
    static View rowNamed(Activity activity, int listId, String name) {
        ListView list = activity.findViewById(listId);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name + "|")) {
                return row;
            }
        }
        return null;
    }

    static String format(Activity activity, int pattern, Object... args) {
        return MessageFormat.format(activity.getString(pattern), args);
    }

    static int count(Activity activity, int id) {
        ListAdapter adapter = ((AbsListView) activity.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }
}
