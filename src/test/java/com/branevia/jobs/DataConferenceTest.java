package com.branevia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ConferenceServer;

/** Jobs 3 to 5 of the data conference: shared files, votes, and the vote and sign-in notices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WhiteboardTest.SurfaceViewWithSurface.class)
public class DataConferenceTest {

    @Test
    public void sharedFilesAreUploadedDownloadedOpenedAndDeleted() throws Exception {
        VcsActivity vcs = WhiteboardTest.enterMeeting();
        ConferenceServer server = AppHost.startServer();
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_sharing_file);

        // The picture tab picks a picture from the gallery and uploads it.
        byte[] photo = "a photo".getBytes(StandardCharsets.UTF_8);
        AppHost.click(vcs, R.id.file_ll_tabbar_picture);
        pick(vcs, Gallery.add("images", "IMG_1.jpg", photo));
        assertTrue(AppHost.waitFor(() -> server.sharedFiles().size() == 1, 5000));
        ConferenceServer.SharedFile uploaded = server.sharedFiles().get(0);
        assertArrayEquals(photo, uploaded.data);
        assertTrue(AppHost.toastShown(vcs.getString(R.string.file_upload_success).replace("{0}", uploaded.name), 3000));
        assertNull(server.meetingByNumber("8001").getPages().get(0).image); // not the whiteboard's background
        System.out.println("PICTURES " + count(vcs, R.id.file_upload_mgv_picture));

        AppHost.click(vcs, R.id.file_ll_tabbar_sharing);
        assertTrue(AppHost.waitFor(() -> AppHost.rows(vcs, R.id.file_lv_share) == 1, 5000));
        row(vcs, R.id.file_lv_share, 0).findViewById(R.id.file_iv_download).performClick();
        assertTrue(AppHost.toastShown(vcs.getString(R.string.file_download_success).replace("{0}", uploaded.name), 5000));
        File downloaded = new File(ITCConstants.Path.PATH_DOWNLOAD, uploaded.name);
        assertArrayEquals(photo, Files.readAllBytes(downloaded.toPath()));
        assertTrue(AppHost.waitFor(() -> AppHost.rows(vcs, R.id.file_lv_download) == 1, 5000));
        View local = row(vcs, R.id.file_lv_download, 0);
        local.performClick();
        Intent open = shadowOf(vcs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        System.out.println("OPEN " + open);

        // The downloaded file goes up again in place of the shared one of the same name.
        local.findViewById(R.id.file_iv_upload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> server.sharedFiles().size() == 1 && server.sharedFiles().get(0).id != uploaded.id, 5000));

        // The video tab picks a video and uploads it; its list holds the device's media.
        AppHost.click(vcs, R.id.file_ll_tabbar_media);
        pick(vcs, Gallery.add("video", "VID_1.mp4", "a video".getBytes(StandardCharsets.UTF_8)));
        assertTrue(AppHost.waitFor(() -> server.sharedFiles().size() == 2, 5000));
        assertEquals("VID_1.mp4", server.sharedFiles().get(1).name);
        System.out.println("MEDIA " + count(vcs, R.id.file_upload_lv_list));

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
        assertTrue(AppHost.waitFor(() -> AppHost.rows(vcs, R.id.vote_list_lv_list) == 0, 3000));

        AppHost.click(vcs, R.id.vote_list_btn_add);
        AppHost.type(vcs, R.id.vote_add_et_content, "Lunch?");
        LinearLayout options = vcs.findViewById(R.id.vote_add_ll_options);
        String[] choices = {"Pizza", "Sushi", "Salad"};
        for (int i = 0; i < choices.length; i++) {
            ((EditText) options.getChildAt(i).findViewById(R.id.edit_text_et)).setText(choices[i]);
        }
        ((Spinner) vcs.findViewById(R.id.vote_add_sp_validity)).setSelection(1); // a week
        ((Spinner) vcs.findViewById(R.id.vote_add_sp_sel_mode)).setSelection(1); // multiple choice
        AppHost.click(vcs, R.id.vote_add_btn_ok);
        assertTrue(AppHost.toastShown(R.string.save_success, 5000));
        assertTrue(AppHost.waitFor(() -> AppHost.rows(vcs, R.id.vote_list_lv_list) == 1, 5000));
        ConferenceServer.Vote vote = server.votes().get(0);
        assertEquals("Lunch?", vote.content);
        assertEquals(3, vote.options.size());
        assertEquals("Sushi", vote.options.get(1).text);
        assertEquals(1, vote.selMode);
        assertEquals(7 * 86400000L, vote.expires - vote.created);

        // Open it and choose two options.
        row(vcs, R.id.vote_list_lv_list, 0).performClick();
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
        assertTrue(AppHost.waitFor(() -> AppHost.rows(vcs, R.id.vote_list_lv_list) == 1, 5000));
        row(vcs, R.id.vote_list_lv_list, 0).performClick();
        assertTrue(AppHost.waitFor(() -> vcs.findViewById(R.id.vote_vote_ll_result) != null
                && ((LinearLayout) vcs.findViewById(R.id.vote_vote_ll_result)).getChildCount() == 3, 5000));
        LinearLayout result = vcs.findViewById(R.id.vote_vote_ll_result);
        assertEquals("0 votes", text(result.getChildAt(0), R.id.list_item_vote_result_tv_number));
        assertEquals("1 votes", text(result.getChildAt(1), R.id.list_item_vote_result_tv_number));
        assertEquals("1", ((TextView) vcs.findViewById(R.id.vote_vote_tv_number)).getText().toString());
        result.getChildAt(1).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.rows(vcs, R.id.vote_record_lv_list) == 1, 5000));
        assertEquals("Sushi", ((TextView) vcs.findViewById(R.id.vote_record_tv_option)).getText().toString());
        System.out.println("RECORD " + texts(row(vcs, R.id.vote_record_lv_list, 0)));

        // The creator stops it, then removes it.
        AppHost.click(vcs, R.id.vote_record_rl_back);
        AppHost.click(vcs, R.id.vote_vote_btn_stop);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.toastShown(R.string.label_stop_success, 5000));
        assertTrue(vote.stopped);
        assertTrue(AppHost.waitFor(() -> AppHost.rows(vcs, R.id.vote_list_lv_list) == 1, 5000));
        row(vcs, R.id.vote_list_lv_list, 0).performClick();
        assertTrue(AppHost.waitFor(() -> vcs.findViewById(R.id.vote_vote_btn_remove) != null, 5000));
        assertEquals(View.GONE, vcs.findViewById(R.id.vote_vote_btn_stop).getVisibility());
        AppHost.click(vcs, R.id.vote_vote_btn_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.toastShown(R.string.label_remove_success, 5000));
        assertTrue(server.votes().isEmpty());
        assertTrue(AppHost.waitFor(() -> vcs.findViewById(R.id.vote_list_lv_list) != null
                && AppHost.rows(vcs, R.id.vote_list_lv_list) == 0, 5000));
    }

    @Test
    public void anotherMembersNewVoteAndSignInAreAnnounced() throws Exception {
        VcsActivity vcs = WhiteboardTest.enterMeeting();
        // Bob's client starts a vote and a sign-in in meeting 8001.
        assertEquals(0, WhiteboardTest.post("/app/addVoteApp.do", new JSONObject().put("data", new JSONObject()
                .put("mt_id", "101").put("us_id", 1002).put("content", "Budget?").put("validity", 1)
                .put("sel_mode", 0).put("rivacy_mode", 0).put("result_mode", 0)
                .put("options", new JSONArray().put(new JSONObject().put("option", "Yes"))
                        .put(new JSONObject().put("option", "No"))))
                .put("sign", ITCConstants.RemoteRequest.SIGN_VOTE_ADD)));
        assertTrue(AppHost.toastShown("Bob started the vote Budget?", 5000));
        assertEquals(0, WhiteboardTest.post("/app/addSignApp.do", new JSONObject().put("data", new JSONObject()
                .put("mt_id", "101").put("us_id", 1002).put("theme", "Attendance").put("validity", 1))
                .put("sign", ITCConstants.RemoteRequest.SIGN_SIGN_ADD)));
        assertTrue(AppHost.toastShown("Bob started a sign-in", 5000));
    }

    // ------------------------------------------------------------------ helpers

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(texts(g.getChildAt(i))).append('|');
            }
        }
        return b.toString();
    }

    @After
    public void hangUp() {
        WhiteboardTest.hangUpMeeting();
    }

    /** The picker the app started returns the chosen item, as Android hands it back. */
    static void pick(Activity activity, android.net.Uri chosen) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(chosen));
    }

    /** A row of a list as the list shows it. */
    static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static int count(Activity activity, int id) {
        ListAdapter adapter = ((android.widget.AbsListView) activity.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }
}
