package com.branevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.model.ITCEnums;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ConferenceServer;

/** The data conference's whiteboard, and what other members do on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardTest {

    @Test
    public void drawingPagesBackgroundsAndSavingGoThroughTheServer() throws Exception {
        VcsActivity vcs = openWhiteboard();
        ConferenceServer server = AppHost.startServer();
        ConferenceServer.Meeting meeting = server.meetingByNumber("8001");
        View board = vcs.findViewById(R.id.board_skpv);
        List<JsonObject> items = meeting.getPages().get(0).items;

        int[] shapes = {R.id.whiteboard_paint_iv_graph_rectangle, R.id.whiteboard_paint_iv_graph_oval,
                R.id.whiteboard_paint_iv_graph_arrow};
        for (int shape : shapes) {
            AppHost.click(vcs, R.id.board_iv_paint);
            AppHost.click(vcs, shape);
            draw(board, 100, 100, 200, 180);
        }
        assertTrue(inked(board, 100, 140));
        AppHost.click(vcs, R.id.board_iv_eraser);
        draw(board, 90, 120, 110, 160);
        assertFalse(inked(board, 100, 140));
        AppHost.click(vcs, R.id.board_iv_paint); // leaves the eraser for the last shape
        AppHost.click(vcs, R.id.board_iv_paint);
        AppHost.click(vcs, R.id.whiteboard_paint_iv_graph_curve);
        draw(board, 20, 20, 80, 60);
        assertTrue(AppHost.waitFor(() -> items.size() == 5, 5000));
        assertEquals("[5, 6, 4, 0, 1]", graphs(items).toString());
        assertTrue(inked(board, 50, 25));

        // Undo takes the curve back from the server and off the board.
        AppHost.click(vcs, R.id.board_iv_revoke);
        assertTrue(AppHost.waitFor(() -> !inked(board, 50, 25), 5000));
        assertEquals("[5, 6, 4, 0]", graphs(items).toString());
        assertTrue(inked(board, 200, 140));

        AppHost.click(vcs, R.id.board_iv_remove);
        ShadowDialog.getLatestDialog().findViewById(R.id.whiteboard_clear_btn_clear).performClick();
        assertFalse(inked(board, 200, 140));
        assertTrue(AppHost.waitFor(items::isEmpty, 5000));

        TextView page = vcs.findViewById(R.id.board_paging_iv_page);
        AppHost.click(vcs, R.id.board_paging_iv_add);
        assertTrue(AppHost.waitFor(() -> "2 / 2".equals(page.getText().toString()), 5000));
        assertEquals(2, meeting.getPages().size());
        AppHost.click(vcs, R.id.board_paging_iv_sub);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> "1 / 1".equals(page.getText().toString()), 5000));
        assertEquals(1, meeting.getPages().size());

        AppHost.click(vcs, R.id.board_iv_photo);
        AppHost.click(vcs, R.id.board_bg_iv_black);
        View background = vcs.findViewById(R.id.board_rl);
        assertTrue(AppHost.waitFor(() -> background.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) background.getBackground()).getColor() == Color.BLACK, 5000));
        assertEquals("000000", meeting.getPages().get(0).color);

        AppHost.click(vcs, R.id.board_iv_photo);
        AppHost.click(vcs, R.id.board_bg_iv_photo);
        pick(vcs, Gallery.add("images", "board.png", png()));
        View image = vcs.findViewById(R.id.board_iv_bg);
        assertTrue(AppHost.waitFor(() -> image.getVisibility() == View.VISIBLE, 8000));
        assertNotNull(meeting.getPages().get(0).image);

        AppHost.click(vcs, R.id.board_iv_save);
        assertTrue(AppHost.toastShown(R.string.save_success, 2000));
        File[] saved = new File(ITCConstants.Path.PATH_DOWNLOAD).listFiles(
                (dir, name) -> name.matches("wb_\\d{4}(_\\d\\d){5}\\.jpg"));
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        assertTrue(jpeg.length > 100 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
    }

    @Test
    public void whatAnotherMemberDrawsPagesClearsAndUndoesShowsOnThisBoard() throws Exception {
        VcsActivity vcs = openWhiteboard();
        View board = vcs.findViewById(R.id.board_skpv);
        TextView page = vcs.findViewById(R.id.board_paging_iv_page);
        Member bob = new Member();
        bob.join("Bob");
        JSONObject rectangle = new JSONObject().put("type", 1004).put("index", 0).put("mark", "0")
                .put("id", bob.wsId).put("graph", ITCEnums.WhiteboardGraph.RECTANGLE.ordinal()).put("color", 2)
                .put("size", 1).put("width", board.getWidth()).put("height", board.getHeight())
                .put("start_x", 30).put("start_y", 200).put("end_x", 120).put("end_y", 260);

        bob.send(rectangle.toString());
        assertTrue(AppHost.waitFor(() -> inked(board, 30, 230), 5000));
        bob.send(new JSONObject().put("type", 1009).put("index", 0).put("id", bob.wsId).toString());
        assertTrue(AppHost.waitFor(() -> !inked(board, 30, 230), 5000));

        bob.send(rectangle.toString());
        assertTrue(AppHost.waitFor(() -> inked(board, 30, 230), 5000));
        bob.send(new JSONObject().put("type", 1005).put("index", 0).put("id", bob.wsId).put("note", true)
                .put("image", false).toString());
        assertTrue(AppHost.waitFor(() -> !inked(board, 30, 230), 5000));

        assertEquals(0, bob.paging(-1));
        assertTrue(AppHost.waitFor(() -> "1 / 2".equals(page.getText().toString()), 5000));
        assertEquals(0, bob.paging(1));
        assertTrue(AppHost.waitFor(() -> "1 / 1".equals(page.getText().toString()), 5000));
        bob.close();
    }

    @Test
    public void pagesStopAtTheServersMaximumWrapAroundAndTheLastOneStays() throws Exception {
        ConferenceServer server = AppHost.startServer();
        server.setWhiteboardMaxPage(4); // the server's setting, which the app reads at log-in
        VcsActivity vcs = openWhiteboard();
        ConferenceServer.Meeting meeting = server.meetingByNumber("8001");
        TextView page = vcs.findViewById(R.id.board_paging_iv_page);

        for (String added : new String[]{"2 / 2", "3 / 3", "4 / 4"}) {
            AppHost.click(vcs, R.id.board_paging_iv_add);
            assertTrue(AppHost.waitFor(() -> added.equals(page.getText().toString()), 5000));
        }
        AppHost.click(vcs, R.id.board_paging_iv_add); // four pages at most
        assertTrue(AppHost.toastShown(R.string.white_board_paging_error_add, 1000));
        assertEquals(4, meeting.getPages().size());

        // Paging wraps around both ways.
        AppHost.click(vcs, R.id.board_paging_iv_right);
        assertTrue(AppHost.waitFor(() -> "1 / 4".equals(page.getText().toString()), 5000));
        AppHost.click(vcs, R.id.board_paging_iv_left);
        assertTrue(AppHost.waitFor(() -> "4 / 4".equals(page.getText().toString()), 5000));
        AppHost.click(vcs, R.id.board_paging_iv_right);
        assertTrue(AppHost.waitFor(() -> "1 / 4".equals(page.getText().toString()), 5000));

        // Deleting the first page keeps the first place; the last page can't be deleted.
        for (String left : new String[]{"1 / 3", "1 / 2", "1 / 1"}) {
            AppHost.click(vcs, R.id.board_paging_iv_sub);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(AppHost.waitFor(() -> left.equals(page.getText().toString()), 5000));
        }
        AppHost.click(vcs, R.id.board_paging_iv_sub);
        assertTrue(AppHost.toastShown(R.string.white_board_paging_error_sub, 1000));
        assertEquals(1, meeting.getPages().size());
    }

    // ------------------------------------------------------------------ helpers

    /** Tests of the class share the app's singletons: each one leaves the meeting as it ends. */
    @After
    public void hangUp() {
        hangUpMeeting();
    }

    static void hangUpMeeting() {
        ITCConference.getInstance().quitMeeting();
        assertTrue(AppHost.waitFor(() -> ITCConference.getInstance().getTerminalMode() == ITCEnums.TerminalMode.IDLE, 5000));
    }

    /** Another member of meeting 8001: a websocket of its own that joins through the engine API. */
    static final class Member extends WebSocketClient {
        volatile String wsId;

        Member() throws Exception {
            super(new URI("ws://127.0.0.1:10236/"));
            assertTrue(connectBlocking());
            assertTrue(AppHost.waitFor(() -> wsId != null, 5000));
        }

        void join(String name) throws Exception {
            assertEquals(0, post("/engine/call", new JSONObject().put("ws_id", wsId)
                    .put("address", "VCS:8001@127.0.0.1").put("name", name).put("user_id", 1002)));
        }

        /** Adds (-1) or deletes a whiteboard page as the member's own client would. */
        int paging(int index) throws Exception {
            return post("/app/modifyWhiteboardPagingApp.do", new JSONObject()
                    .put("data", new JSONObject().put("mt_id", "101").put("us_id", wsId).put("index", index))
                    .put("sign", ITCConstants.RemoteRequest.SIGN_WHITEBOARD_MODIFY_PAGING));
        }

        @Override
        public void onMessage(String text) {
            JsonObject m = JsonParser.parseString(text).getAsJsonObject();
            if (m.has("engine") && "connected".equals(m.get("engine").getAsString())) {
                wsId = m.get("ws_id").getAsString();
            }
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }
    }

    /** POSTs JSON to the stand-in server as a client would; returns the answer's result. */
    static int post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getInt("result");
        }
    }

    /** Logs in as alice, joins meeting 8001 as the meeting list would and opens more → whiteboard. */
    static VcsActivity openWhiteboard() throws Exception {
        VcsActivity vcs = enterMeeting();
        AppHost.click(vcs, R.id.conference_menu_tv_more);
        AppHost.click(vcs, R.id.vcs_more_tv_white_board);
        TextView page = vcs.findViewById(R.id.board_paging_iv_page);
        assertTrue(AppHost.waitFor(() -> page.getText().toString().endsWith(" / 1"), 5000));
        AppHost.run(1500); // the page's items load next
        return vcs;
    }

    static VcsActivity enterMeeting() throws Exception {
        // The user granted camera, microphone and storage on an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ITCActivity main = AppHost.startApp();
        // The start logs out a user an earlier test of the class logged in (no auto-login).
        assertTrue(AppHost.waitFor(() -> ITCConference.getInstance().getVcsUser() == null, 5000));
        AppHost.login(main, "alice", "alice123");
        ITCConference.getInstance().call("VCS:8001@127.0.0.1", "", ITCEnums.CallFrom.MEETING);
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        VcsActivity vcs = AppHost.next(main, VcsActivity.class);
        AppHost.run(500);
        return vcs;
    }

    /** The picker the app started returns the chosen item, as Android hands it back. */
    static void pick(Activity activity, Uri chosen) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(chosen));
    }

    static List<Integer> graphs(List<JsonObject> items) {
        List<Integer> graphs = new ArrayList<>();
        for (JsonObject item : items) {
            graphs.add(item.get("graph").getAsInt());
        }
        return graphs;
    }

    static void draw(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y1 + 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2 - 3, y2 - 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Whether the board shows anything drawn within 3 px of (x, y). */
    static boolean inked(View board, int x, int y) {
        Bitmap b = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(b));
        for (int i = x - 3; i <= x + 3; i++) {
            for (int j = y - 3; j <= y + 3; j++) {
                if (Color.alpha(b.getPixel(i, j)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    static byte[] png() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The device's media store as the pickers and the app's lists read it: pictures ("images") and
     * videos ("video") taken with the camera, each row giving the file's path in its DATA column.
     */
    public static class Gallery extends ContentProvider {
        private static final List<File> files = new CopyOnWriteArrayList<>();
        private static final List<String> kinds = new CopyOnWriteArrayList<>();
        private static Object registeredFor;

        /** Takes a picture or video; returns its content uri, as a picker's result gives it. */
        static Uri add(String kind, String name, byte[] data) throws Exception {
            if (registeredFor != RuntimeEnvironment.getApplication()) {
                registeredFor = RuntimeEnvironment.getApplication();
                Robolectric.setupContentProvider(Gallery.class, "media");
            }
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            dir.mkdirs();
            File file = new File(dir, name);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            files.add(file);
            kinds.add(kind);
            Uri uri = Uri.parse("content://media/external/" + kind + "/media/" + (files.size() - 1));
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerInputStreamSupplier(uri, () -> open(file));
            return uri;
        }

        private static InputStream open(File file) {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            List<String> path = uri.getPathSegments();
            for (int i = 0; i < files.size(); i++) {
                if (!kinds.get(i).equals(path.get(1)) || path.size() > 3 && !path.get(3).equals(Integer.toString(i))) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        case MediaStore.MediaColumns._ID: row[c] = i; break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = files.get(i).getName(); break;
                        case MediaStore.MediaColumns.SIZE: row[c] = files.get(i).length(); break;
                        case MediaStore.MediaColumns.DATA: row[c] = files.get(i).getAbsolutePath(); break;
                        default: break;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
