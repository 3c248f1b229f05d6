package com.branevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.SettingsBasicActivity;
import com.branevia.activity.SettingsH323Activity;
import com.branevia.activity.SettingsInfoActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCAudio3A;
import com.branevia.api.model.ITCGkParams;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import server.ConferenceServer;

/** Settings → basic and Settings → H.323 (gatekeeper), shown back by Settings → info. */
@RunWith(RobolectricTestRunner.class)
public class TerminalSettingsTest {

    @Test
    public void basicSettingsReachTheEngineTheConfigAndTheServer() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = AppHost.startApp();
        AppHost.login(main, "carol", "carol123");
        SettingsBasicActivity basic = open(main, R.id.me_rl_basic, SettingsBasicActivity.class);
        assertEquals("Carol", text(basic, R.id.basic_name));

        AppHost.type(basic, R.id.basic_name, "Site Van 4");
        AppHost.click(basic, R.id.basic_tv_bandwidth);
        ShadowDialog.getLatestDialog().findViewById(R.id.bandwidth_btn_1).performClick();
        AppHost.click(basic, R.id.basic_tv_live_mode);
        ShadowDialog.getLatestDialog().findViewById(R.id.live_mode_btn_middle).performClick();
        ((Spinner) basic.findViewById(R.id.basic_sp_answer_mode)).setSelection(1);
        check(basic, R.id.basic_pad_mode, true);
        check(basic, R.id.basic_tips, false);
        check(basic, R.id.basic_auto_mute, true);
        check(basic, R.id.basic_chairman_sync, true);
        check(basic, R.id.basic_aec, true);
        check(basic, R.id.basic_ns, false);
        check(basic, R.id.basic_agc, true);
        AppHost.click(basic, R.id.basic_btn_save);
        assertEquals(basic.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(basic.isFinishing());

        Absphone engine = Absphone.getInstance();
        assertEquals("Site Van 4", engine.getTerminalName());
        assertEquals(1, engine.getAnswerMode());
        assertEquals(3, engine.getRTMPLocalCacheSec());
        assertTrue(engine.isAutoAnswerMuteEnabled());
        assertTrue(engine.getExecuteChairmanSyncActionStatus());
        ITCAudio3A audio3A = new ITCAudio3A();
        engine.getAudioEncoderParameters(audio3A);
        assertEquals("true false true", audio3A.isAec() + " " + audio3A.isNs() + " " + audio3A.isAgc());
        Properties config = config();
        assertEquals("true 1 false", config.getProperty("padMode") + " " + config.getProperty("bandwidth") + " " + config.getProperty("showTips"));
        // The new name goes to the account (modifyNicknameApp.do) and to this terminal's socket (ws 1008).
        String wsId = ITCConference.getInstance().getWebsocketId();
        assertTrue(AppHost.waitFor(() -> "Site Van 4".equals(server.findUser("carol").name)
                && "Site Van 4".equals(server.socketName(wsId)), 5000));

        AppHost.run(100);
        basic = open(main, R.id.me_rl_basic, SettingsBasicActivity.class);
        assertEquals("Site Van 4", text(basic, R.id.basic_name));
        assertEquals(basic.getString(R.string.bandwidth_1), text(basic, R.id.basic_tv_bandwidth));
        assertEquals(basic.getString(R.string.me_basic_live_mode_middle), text(basic, R.id.basic_tv_live_mode));
        assertEquals(1, ((Spinner) basic.findViewById(R.id.basic_sp_answer_mode)).getSelectedItemPosition());
        assertEquals("true false true true true false true", checked(basic, R.id.basic_pad_mode, R.id.basic_tips,
                R.id.basic_auto_mute, R.id.basic_chairman_sync, R.id.basic_aec, R.id.basic_ns, R.id.basic_agc));

        // Started in pad mode with auto-rotate on, turning the device restarts the main screen on the tab it showed.
        ITCActivity pad = AppHost.startApp();
        AppHost.click(pad, R.id.main_tv_me);
        Settings.System.putInt(pad.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        pad.onConfigurationChanged(pad.getResources().getConfiguration());
        ITCActivity turned = AppHost.next(pad, ITCActivity.class);
        assertEquals(View.GONE, turned.findViewById(R.id.main_rl_splash).getVisibility());
        assertEquals(View.VISIBLE, turned.findViewById(R.id.main_ll_me).getVisibility());
    }

    @Test
    public void gatekeeperSettingsReachTheEngineAndInfoShowsTheRegistration() throws Exception {
        ITCActivity main = AppHost.startApp();
        SettingsH323Activity h323 = open(main, R.id.me_rl_h323, SettingsH323Activity.class);
        assertFalse(((Switch) h323.findViewById(R.id.h323_register)).isChecked());

        check(h323, R.id.h323_register, true);
        AppHost.type(h323, R.id.h323_et_ip, "127.0.0.1");
        AppHost.type(h323, R.id.h323_et_e164, "6001");
        AppHost.type(h323, R.id.h323_et_name, "van4");
        AppHost.type(h323, R.id.h323_et_password, "gk-secret");
        AppHost.click(h323, R.id.h323_btn_save);
        assertEquals(h323.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(h323.isFinishing());

        ITCGkParams gk = new ITCGkParams();
        Absphone.getInstance().getGKParameters(gk);
        assertEquals("true 127.0.0.1 6001 van4 gk-secret", gk.isEnable() + " " + gk.getIp() + " " + gk.getE164()
                + " " + gk.getName() + " " + gk.getPassword());

        AppHost.run(100);
        h323 = open(main, R.id.me_rl_h323, SettingsH323Activity.class);
        assertTrue(((Switch) h323.findViewById(R.id.h323_register)).isChecked());
        assertEquals("127.0.0.1 6001 van4 gk-secret", text(h323, R.id.h323_et_ip) + " " + text(h323, R.id.h323_et_e164)
                + " " + text(h323, R.id.h323_et_name) + " " + text(h323, R.id.h323_et_password));
        AppHost.click(h323, R.id.tab_head_ll_back);
        AppHost.run(100);

        SettingsInfoActivity info = openInfo(main);
        assertEquals(info.getString(R.string.me_info_registered), text(info, R.id.info_tv_h323_status));
        assertEquals("6001", text(info, R.id.info_tv_h323_e164));
        assertEquals("192.168.1.23", text(info, R.id.info_tv_ip));
    }

    @Test
    public void anEmptyTerminalNameIsRefusedAndAGatekeeperSwitchedOffIsNotRegistered() throws Exception {
        ITCActivity main = AppHost.startApp();
        String name = Absphone.getInstance().getTerminalName();
        SettingsBasicActivity basic = open(main, R.id.me_rl_basic, SettingsBasicActivity.class);
        AppHost.type(basic, R.id.basic_name, "");
        AppHost.click(basic, R.id.basic_btn_save);
        assertEquals(basic.getString(R.string.me_basic_name_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(basic.isFinishing());
        assertEquals(name, Absphone.getInstance().getTerminalName());
        AppHost.click(basic, R.id.tab_head_ll_back);
        AppHost.run(100);

        SettingsH323Activity h323 = open(main, R.id.me_rl_h323, SettingsH323Activity.class);
        check(h323, R.id.h323_register, false);
        AppHost.type(h323, R.id.h323_et_ip, "127.0.0.1");
        AppHost.type(h323, R.id.h323_et_e164, "6001");
        AppHost.click(h323, R.id.h323_btn_save);
        AppHost.run(100);
        SettingsInfoActivity info = openInfo(main);
        assertEquals(info.getString(R.string.me_info_unregistered), text(info, R.id.info_tv_h323_status));
        assertEquals("", text(info, R.id.info_tv_h323_e164));
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Me tab (storage allowed) → the given settings row. */
    private static <T extends Activity> T open(ITCActivity main, int rowId, Class<T> type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.click(main, R.id.main_tv_me);
        AppHost.click(main, rowId);
        return AppHost.next(main, type);
    }

    /**
     * Settings → info. On a device WifiManager.getDhcpInfo() always gives an object (zeros when
     * Wi-Fi is off); Robolectric's gives null until one is set, so the host sets the device's.
     */
    private static SettingsInfoActivity openInfo(ITCActivity main) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 23 << 24 | 1 << 16 | 168 << 8 | 192;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        return open(main, R.id.me_rl_info, SettingsInfoActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void check(Activity activity, int id, boolean on) {
        ((Switch) activity.findViewById(id)).setChecked(on);
    }

    private static String checked(Activity activity, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() == 0 ? "" : " ").append(((Switch) activity.findViewById(id)).isChecked());
        }
        return s.toString();
    }

    private static Properties config() throws IOException {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(ITCConstants.Path.PATH_PHONE_PAD + "/config.ini")) {
            p.load(in);
        }
        return p;
    }
}
