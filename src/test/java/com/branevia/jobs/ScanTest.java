package com.branevia.jobs;

import static com.branevia.host.AppHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.branevia.activity.HomeSignInActivity;
import com.branevia.activity.ITCActivity;
import com.branevia.activity.LiveActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.model.ITCEnums;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;
import com.branevia.zxing.android.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import server.ConferenceServer;

/** Entries from outside by camera: scan a QR code, sign in to a meeting. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void aSignInCodeOpensTheSignInScreenAndTheServerHoldsTheSignIn() throws Exception {
        ITCActivity main = AppHost.startApp();
        int signId = addSign("101", "Morning roll call");

        scan(main, frame(get("/file/sign/" + signId + "/sign_qr_code.png")));
        HomeSignInActivity sign = AppHost.next(main, HomeSignInActivity.class);

        AppHost.type(sign, R.id.sign_in_et_name, "Erin");
        AppHost.type(sign, R.id.sign_in_et_phone, "13800000001");
        AppHost.click(sign, R.id.sign_in_btn_sign);
        assertTrue(AppHost.toastShown(R.string.sign_in_success, 5000));
        ConferenceServer.SignRecord record = sign(signId).records.get(0);
        assertEquals("Erin", record.name);
        assertEquals("13800000001", record.phone);
    }

    @Test
    public void aLiveLinkOpensThatMeetingsLive() throws Exception {
        ITCActivity main = AppHost.startApp();
        scan(main, frame("http://127.0.0.1:18080/live/index.do?mt_id=101"));
        assertTrue(started(main, LiveActivity.class, 10000));
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals("101", live.getStringExtra("meetingId"));
        assertEquals("rtmp://127.0.0.1:1935/live/8001", live.getStringExtra("address"));
    }

    @Test
    public void anUnreadableCodeAndACancelledScanShowTheirErrors() throws Exception {
        ITCActivity main = AppHost.startApp();
        scan(main, frame("not a meeting code"));
        assertTrue(AppHost.toastShown(R.string.scan_error_analysis, 2000));

        AppHost.click(main, R.id.home_iv_scan);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        CaptureActivity capture = AppHost.next(main, CaptureActivity.class);
        capture.onBackPressed();
        shadowOf(main).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertTrue(AppHost.toastShown(R.string.scan_error_failed, 2000));
    }

    @Test
    public void signingInNeedsNameAndPhoneAndARefusalKeepsTheScreen() throws Exception {
        ITCActivity main = AppHost.startApp();
        int signId = addSign("101", "Afternoon");
        scan(main, frame(get("/file/sign/" + signId + "/sign_qr_code.png")));
        HomeSignInActivity sign = AppHost.next(main, HomeSignInActivity.class);

        AppHost.type(sign, R.id.sign_in_et_name, "");
        AppHost.click(sign, R.id.sign_in_btn_sign);
        assertEquals(sign.getString(R.string.sign_in_name_hint), ShadowToast.getTextOfLatestToast());
        AppHost.type(sign, R.id.sign_in_et_name, "Frank");
        AppHost.type(sign, R.id.sign_in_et_phone, "");
        AppHost.click(sign, R.id.sign_in_btn_sign);
        assertEquals(sign.getString(R.string.sign_in_phone_hint), ShadowToast.getTextOfLatestToast());

        // A sign-in the server has stopped refuses it; the screen stays for another try.
        post("stopSignApp.do", ITCConstants.RemoteRequest.SIGN_SIGN_STOP, "{\"id\":" + signId + "}");
        AppHost.type(sign, R.id.sign_in_et_phone, "13800000009");
        AppHost.click(sign, R.id.sign_in_btn_sign);
        assertTrue(AppHost.toastShown(Tools.formatRemoteResult(10004), 5000));
        assertFalse(sign.isFinishing());
        assertTrue(sign(signId).records.isEmpty());
    }

    /* ------------------------------------------------------------------ helpers */

    /** A meeting or live a test entered is left, so that the next test starts idle. */
    @After
    public void leave() {
        ITCConference conference = ITCConference.getInstance();
        if (conference.getTerminalMode() == ITCEnums.TerminalMode.LIVE) {
            conference.stopLive();
        } else if (conference.getTerminalMode() != ITCEnums.TerminalMode.IDLE) {
            conference.stopCall();
        }
        AppHost.waitFor(() -> conference.getTerminalMode() == ITCEnums.TerminalMode.IDLE, 10000);
    }

    /** Home → scan → the camera shows the frame → the result goes back to the main screen. */
    static void scan(ITCActivity main, byte[] nv21Luminance) {
        AppHost.click(main, R.id.home_iv_scan);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = AppHost.next(main, CaptureActivity.class);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        capture.onPreviewFrame(nv21Luminance, camera);
        camera.release();
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        AppHost.waitFor(() -> true, 0); // the scanner goes away and the main screen comes back
    }

    private static final int SIZE = 320;

    /** An NV21 camera frame of SIZE×SIZE showing the given image. */
    static byte[] frame(BufferedImage image) {
        byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int ix = x * image.getWidth() / SIZE;
                int iy = y * image.getHeight() / SIZE;
                int rgb = image.getRGB(ix, iy);
                int lum = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                nv21[y * SIZE + x] = (byte) lum;
            }
        }
        return nv21;
    }

    /** A frame showing a QR code of the text. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        return frame(image);
    }

    static BufferedImage get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            BufferedImage image = ImageIO.read(in);
            assertNotNull(image);
            return image;
        }
    }

    /** Creates a sign-in for the meeting over the server's HTTP API, as its web page does. */
    private static int addSign(String mtId, String theme) throws Exception {
        post("addSignApp.do", ITCConstants.RemoteRequest.SIGN_SIGN_ADD,
                "{\"mt_id\":\"" + mtId + "\",\"us_id\":1001,\"theme\":\"" + theme + "\",\"validity\":1}");
        List<ConferenceServer.Sign> signs = AppHost.startServer().signs();
        return signs.get(signs.size() - 1).id;
    }

    private static ConferenceServer.Sign sign(int id) throws Exception {
        for (ConferenceServer.Sign sign : AppHost.startServer().signs()) {
            if (sign.id == id) {
                return sign;
            }
        }
        throw new AssertionError("no sign-in " + id);
    }

    private static void post(String api, String sign, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/app/" + api).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("_json={\"data\":" + data + ",\"sign\":\"" + sign + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":0"));
        }
    }
}
