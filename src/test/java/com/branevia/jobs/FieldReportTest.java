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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.PhotoActivity;
import com.branevia.activity.PhotoAudioActivity;
import com.branevia.activity.PhotoTextActivity;
import com.branevia.activity.PhotoVideoActivity;
import com.branevia.activity.SettingsFileActivity;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCGridFile;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import server.ConferenceServer;

/** Field reports (text, audio, video, photo) recorded and sent; sent reports reviewed. */
@RunWith(RobolectricTestRunner.class)
public class FieldReportTest {
    private static final String[] CAMERA_STORAGE = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The tests of this class share the device's storage; each starts with no field reports. */
    @Before
    public void noReports() {
        AppHost.sameExternalStorage();
        deleteTree(new File(ITCConstants.Path.PATH_GRID));
    }

    @Test
    public void itemsAreRecordedThenZippedAndUploadedToTheServer() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = AppHost.startApp();
        AppHost.login(main, "bob", "bob123");
        PhotoActivity photo = openPhotos(main);
        assertEquals(0, cells(photo, R.id.photo_gv_list));

        addText(photo, "Pump 3 leaks at the north valve");
        addText(photo, "draft");

        // Audio: record, then stop.
        AppHost.click(photo, R.id.photo_ib_voice);
        Activity audio = AppHost.next(photo, PhotoAudioActivity.class);
        AppHost.click(audio, R.id.photo_voice_ib_record);
        recorderWrites(".mp3", 0, 8);
        AppHost.click(audio, R.id.photo_voice_ib_record);
        answer(photo, audio);

        // Video: one segment per camera; switching the camera ends a segment, stop joins them.
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT));
        AppHost.click(photo, R.id.photo_ib_video);
        Activity video = AppHost.next(photo, PhotoVideoActivity.class);
        AppHost.click(video, R.id.photo_video_ib_record);
        recorderWrites(".mp4", 3, 6);
        AppHost.click(video, R.id.photo_video_ib_camera);
        Thread.sleep(2);
        AppHost.click(video, R.id.photo_video_ib_record);
        recorderWrites(".mp4", 2, 4);
        AppHost.click(video, R.id.photo_video_ib_record);
        answer(photo, video);
        File[] videos = pending(".mp4");
        assertEquals(1, videos.length);
        Movie joined = MovieCreator.build(videos[0].getPath());
        assertEquals(Arrays.asList(10, 5), sampleCounts(joined));

        // Photo: the camera app writes its picture at the uri it was given.
        AppHost.click(photo, R.id.photo_ib_photo);
        Intent capture = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        cameraWrites(photo, output, jpeg());
        shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(5, cells(photo, R.id.photo_gv_list));

        // Delete the draft note.
        AdapterView<?> grid = photo.findViewById(R.id.photo_gv_list);
        int draft = -1;
        for (int i = 0; i < cells(photo, R.id.photo_gv_list); i++) {
            String path = item(grid, i).getPath();
            if (path.endsWith(".txt") && "draft".equals(read(new File(path)))) {
                draft = i;
            }
        }
        grid.getAdapter().getView(draft, null, grid).performLongClick();
        confirm();
        assertEquals(4, cells(photo, R.id.photo_gv_list));

        AppHost.click(photo, R.id.photo_btn_send);
        assertTrue(AppHost.toastShown(R.string.remote_result_0, 10000));
        assertEquals(0, cells(photo, R.id.photo_gv_list));
        assertTrue(photo.findViewById(R.id.photo_btn_send).isEnabled());

        List<ConferenceServer.GridUpload> uploads = server.gridUploads();
        assertEquals(1, uploads.size());
        assertEquals(server.findUser("bob").id, uploads.get(0).userId);
        assertEquals(new TreeSet<>(Arrays.asList("jpg", "mp3", "mp4", "txt")), suffixes(zipNames(uploads.get(0).data)));
        // The sent items stay in a dated folder; the zip itself is gone.
        File[] sent = new File(ITCConstants.Path.PATH_GRID).listFiles(f -> !f.getName().equals("tmp"));
        assertEquals(1, sent.length);
        assertEquals(4, sent[0].list().length);
        assertEquals(0, pending("").length);
    }

    @Test
    public void sendingNeedsALoginAndSomethingToSend() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = AppHost.startApp();
        PhotoActivity photo = openPhotos(main);

        // An empty note is refused and adds nothing.
        AppHost.click(photo, R.id.photo_ib_text);
        Activity text = AppHost.next(photo, PhotoTextActivity.class);
        AppHost.click(text, R.id.photo_text_btn_save);
        assertEquals(photo.getString(R.string.photo_text_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        AppHost.click(text, R.id.tab_head_ll_back);
        answer(photo, text);
        assertEquals(0, cells(photo, R.id.photo_gv_list));

        // Logged out: nothing is sent and the note stays.
        addText(photo, "Gate 2 open");
        AppHost.click(photo, R.id.photo_btn_send);
        assertEquals(photo.getString(R.string.me_info_unlogined), ShadowToast.getTextOfLatestToast());
        AppHost.run(500);
        assertEquals(1, cells(photo, R.id.photo_gv_list));
        assertEquals(0, server.gridUploads().size());

        // Logged in with nothing pending: the send fails at once and the button stays usable.
        AdapterView<?> grid = photo.findViewById(R.id.photo_gv_list);
        grid.getAdapter().getView(0, null, grid).performLongClick();
        confirm();
        AppHost.login(main, "bob", "bob123");
        AppHost.click(photo, R.id.photo_btn_send);
        assertTrue(ShadowToast.showedToast(photo.getString(R.string.error_one)));
        assertTrue(photo.findViewById(R.id.photo_btn_send).isEnabled());
        assertEquals(0, server.gridUploads().size());
    }

    @Test
    public void anAudioRecordingStopsByItselfAfterOneMinute() throws Exception {
        ITCActivity main = AppHost.startApp();
        PhotoActivity photo = openPhotos(main);
        AppHost.click(photo, R.id.photo_ib_voice);
        Activity audio = AppHost.next(photo, PhotoAudioActivity.class);
        // Robolectric's window session never reports the window as shown; on a device it is, and
        // only then does the recording's clock tick.
        audio.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        AppHost.click(audio, R.id.photo_voice_ib_record);

        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(audio.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(audio.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());
        answer(photo, audio);
        assertEquals(1, pending(".mp3").length);
    }

    @Test
    public void photosAreRefusedUntilCameraAndStorageAreAllowed() throws Exception {
        ITCActivity main = AppHost.startApp();
        AppHost.click(main, R.id.home_tv_photos);
        assertEquals(Arrays.asList(CAMERA_STORAGE), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // The only screen started is the system's permission question.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onRequestPermissionsResult(0, CAMERA_STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.qx_one), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.xq_text)).getText().toString());
    }

    @Test
    public void sentReportsAreListedOpenedAndDeleted() throws Exception {
        ITCActivity main = AppHost.startApp();
        String stamp = "1700000000000";
        File folder = new File(ITCConstants.Path.PATH_GRID + stamp);
        folder.mkdirs();
        Files.write(new File(folder, "1700000000001.txt").toPath(), "Fence broken".getBytes());
        Files.write(new File(folder, "1700000000002.jpg").toPath(), jpeg());

        allowCameraAndStorage();
        AppHost.click(main, R.id.main_tv_me);
        AppHost.click(main, R.id.me_rl_file);
        SettingsFileActivity files = AppHost.next(main, SettingsFileActivity.class);
        AdapterView<?> list = files.findViewById(R.id.me_file_lv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(ITCTools.stampToDate(stamp), ((TextView) row.findViewById(R.id.file_grid_tv_name)).getText().toString());

        row.findViewById(R.id.file_grid_iv_open).performClick();
        assertEquals(View.VISIBLE, files.findViewById(R.id.me_file_gv).getVisibility());
        assertEquals(2, cells(files, R.id.me_file_gv));
        AdapterView<?> grid = files.findViewById(R.id.me_file_gv);
        int txt = item(grid, 0).getType() == 1 ? 0 : 1;

        grid.getAdapter().getView(txt, null, grid).performClick();
        Activity editor = AppHost.next(files, PhotoTextActivity.class);
        assertEquals("Fence broken", ((TextView) editor.findViewById(R.id.photo_text_et_content)).getText().toString());
        AppHost.click(editor, R.id.tab_head_ll_back);
        AppHost.run(100);

        grid.getAdapter().getView(1 - txt, null, grid).performClick();
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());

        grid.getAdapter().getView(1 - txt, null, grid).performLongClick();
        confirm();
        assertFalse(new File(folder, "1700000000002.jpg").exists());
        assertEquals(1, cells(files, R.id.me_file_gv));

        AppHost.click(files, R.id.tab_head_ll_back);
        list.getAdapter().getView(0, null, list).findViewById(R.id.file_grid_iv_remove).performClick();
        confirm();
        assertFalse(folder.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    // ---------------------------------------------------------------------------------- helpers

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static void allowCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Home → photos: the first tap asks for camera and storage; once allowed, the screen opens. */
    private static PhotoActivity openPhotos(ITCActivity main) {
        AppHost.click(main, R.id.home_tv_photos);
        assertEquals(Arrays.asList(CAMERA_STORAGE), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        allowCameraAndStorage();
        main.onRequestPermissionsResult(0, CAMERA_STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppHost.click(main, R.id.home_tv_photos);
        return AppHost.next(main, PhotoActivity.class);
    }

    private static void addText(PhotoActivity photo, String content) {
        AppHost.click(photo, R.id.photo_ib_text);
        Activity text = AppHost.next(photo, PhotoTextActivity.class);
        AppHost.type(text, R.id.photo_text_et_content, content);
        AppHost.click(text, R.id.photo_text_btn_save);
        answer(photo, text);
    }

    /** The finished screen's result goes back to the one that started it, as Android does. */
    private static void answer(Activity caller, Activity finished) {
        assertTrue(AppHost.waitFor(finished::isFinishing, 2000));
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The item a cell of the grid shows. */
    private static ITCGridFile item(AdapterView<?> grid, int position) {
        return (ITCGridFile) grid.getAdapter().getView(position, null, grid).getTag(R.id.tag_data);
    }

    private static int cells(Activity activity, int gridId) {
        AdapterView<?> grid = activity.findViewById(gridId);
        return grid.getAdapter().getCount();
    }

    private static File[] pending(String suffix) {
        File[] files = new File(ITCConstants.Path.PATH_GRID_TMP).listFiles(f -> f.getName().endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * The camera app writes the picture behind the content uri. (Through ContentResolver the write
     * itself works, but closing the descriptor needs java.io opened to Robolectric on this JDK.) The
     * file is the one the app's FileProvider serves at that uri: its "external" root is the
     * device's external storage, and the provider reports the written size.
     */
    private static void cameraWrites(Activity activity, Uri uri, byte[] picture) throws IOException {
        assertEquals("external", uri.getPathSegments().get(0));
        File file = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external".length()));
        Files.write(file.toPath(), picture);
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(picture.length, c.getLong(0));
        }
    }

    private static Camera.CameraInfo cameraInfo(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
        return info;
    }

    /**
     * Robolectric's MediaRecorder keeps only its state, so the test writes what the device's
     * recorder would into the newest (empty) file the screen made for it: MPEG-4 with an AAC track
     * of the given frames and, for video, an H.264 track.
     */
    private static void recorderWrites(String suffix, int videoFrames, int audioFrames) throws IOException {
        File file = null;
        for (File f : pending(suffix)) {
            if (f.length() == 0) {
                file = f;
            }
        }
        assertNotNull("no file to record into", file);
        Movie movie = new Movie();
        if (videoFrames > 0) {
            movie.addTrack(new H264TrackImpl(new MemoryDataSourceImpl(h264(videoFrames)), "eng", 90000, 3000));
        }
        movie.addTrack(new AACTrackImpl(new MemoryDataSourceImpl(adts(audioFrames))));
        Container mp4 = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(file); FileChannel fc = out.getChannel()) {
            mp4.writeContainer(fc);
        }
    }

    private static List<Integer> sampleCounts(Movie movie) {
        List<Integer> counts = new ArrayList<>();
        for (Track t : movie.getTracks()) {
            counts.add(t.getSamples().size());
        }
        return counts;
    }

    /** Annex-B H.264 (baseline, one 16x16 I_PCM macroblock per IDR frame). */
    private static byte[] h264(int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bits sps = new Bits().u(8, 66).u(8, 0xC0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(0).ue(0)
                .u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing();
        Bits pps = new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0)
                .u(1, 1).u(1, 0).u(1, 0).trailing();
        nal(out, 0x67, sps);
        nal(out, 0x68, pps);
        for (int i = 0; i < frames; i++) {
            Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(i % 2).u(1, 0).u(1, 0).se(0).ue(1).ue(25).align();
            for (int b = 0; b < 384; b++) {
                slice.u(8, 0x80);
            }
            // Every frame is an IDR picture (a sync sample); neighbours differ in nal_ref_idc and
            // idr_pic_id, which is how isoparser tells the frames apart.
            nal(out, i % 2 == 0 ? 0x65 : 0x45, slice.trailing());
        }
        return out.toByteArray();
    }

    private static void nal(ByteArrayOutputStream out, int header, Bits rbsp) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp.bytes.toByteArray()) {
            if (zeros == 2 && (b & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
    }

    /** ADTS AAC-LC, mono, 44.1 kHz, silent frames. */
    private static byte[] adts(int frames) {
        byte[] silence = {0x01, 0x18, 0x20, 0x07};
        int length = 7 + silence.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            out.write(0xFF);
            out.write(0xF1);
            out.write((1 << 6) | (4 << 2));
            out.write((1 << 6) | (length >> 11));
            out.write((length >> 3) & 0xFF);
            out.write(((length & 7) << 5) | 0x1F);
            out.write(0xFC);
            out.write(silence, 0, silence.length);
        }
        return out.toByteArray();
    }

    private static final class Bits {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int current;
        int count;

        Bits u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    bytes.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int v = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(v);
            return u(len - 1, 0).u(len, v);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (count != 0) {
                u(1, 0);
            }
            return this;
        }

        Bits trailing() {
            return u(1, 1).align();
        }
    }

    private static byte[] jpeg() throws IOException {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static List<String> zipNames(byte[] zip) throws IOException {
        File file = File.createTempFile("upload", ".zip");
        Files.write(file.toPath(), zip);
        List<String> names = new ArrayList<>();
        try (ZipFile in = new ZipFile(file)) {
            in.stream().forEach(e -> names.add(e.getName()));
        }
        file.delete();
        return names;
    }

    private static TreeSet<String> suffixes(List<String> names) {
        TreeSet<String> set = new TreeSet<>();
        for (String n : names) {
            set.add(n.substring(n.lastIndexOf('.') + 1));
        }
        return set;
    }
}
