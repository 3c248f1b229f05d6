package com.branevia.jobs;

import static com.branevia.host.AppHost.newIntent;
import static com.branevia.host.AppHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.branevia.activity.H323Activity;
import com.branevia.activity.ITCActivity;
import com.branevia.activity.ITCThirdActivity;
import com.branevia.activity.LiveActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.conference.phone.R;
import com.branevia.conference.phone.wxapi.WXEntryActivity;
import com.branevia.host.AppHost;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.vivo.push.PushClient;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.ConferenceServer;

/** Entries from outside: config link, another app, WeChat, push registration. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void aLoginLinkSetsTheNameAndServerAndLogsIn() throws Exception {
        Intent link = link("type=1&name=Desk%20One&ip=localhost");
        assertEquals(ITCActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ITCActivity main = AppHost.launch(ITCActivity.class, link);
        ITCConference conference = ITCConference.getInstance();
        assertEquals("Desk One", conference.getSettings().getTerminalName());
        assertEquals("localhost", conference.getConfig().getDomain());

        // The same kind of link while the app runs; the account's name then replaces the terminal name.
        newIntent(main, link("type=1&account=bob&password=bob123"));
        assertTrue(AppHost.toastShown(R.string.user_login_success, 20000));
        assertEquals("bob", conference.getVcsUser().getAccount());
        assertEquals("Bob", conference.getSettings().getTerminalName());
    }

    @Test
    public void aJoinLinkJoinsTheMeeting() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = AppHost.launch(ITCActivity.class,
                link("type=2&scheme=http&ip=127.0.0.1&port=18080&number=8001&name=Desk%20Two"));
        assertTrue(started(main, H323Activity.class, 15000));
        assertEquals("Desk Two", server.meeting("101").getParticipants().get(0).name);
    }

    @Test
    public void theRunningAppTakesALiveLinkAndType0DoesNothing() throws Exception {
        ITCActivity main = AppHost.startApp();
        newIntent(main, link("type=0&scheme=http&ip=127.0.0.1&port=18080&number=8001&mode=1"));
        AppHost.run(2000);
        assertNull(shadowOf(main).peekNextStartedActivity());

        newIntent(main, link("type=2&scheme=http&ip=127.0.0.1&port=18080&number=8001&mode=1"));
        assertTrue(started(main, LiveActivity.class, 10000));
        assertEquals("8001", shadowOf(main).getNextStartedActivity().getStringExtra("number"));
    }

    @Test
    public void anotherAppSetsUpTheTerminalJoinsAMeetingAndLogsIn() throws Exception {
        ConferenceServer server = AppHost.startServer();
        Intent intent = new Intent();
        intent.putExtra("terminalName", "Ward 3");
        intent.putExtra("bandwidth", ITCEnums.Bandwidth.P7201024.ordinal());
        intent.putExtra("autoMute", true);
        intent.putExtra("aec", false);
        intent.putExtra("ip", "127.0.0.1");
        intent.putExtra("h323Enable", true);
        intent.putExtra("h323Ip", "127.0.0.1");
        intent.putExtra("h323E164", "5501");
        intent.putExtra("vcsAutoLogin", true);
        intent.putExtra("vcsAccount", "carol");
        intent.putExtra("vcsPassword", "carol123");
        intent.putExtra("joinMeetingNumber", "8001");
        ITCThirdActivity third = AppHost.launch(ITCThirdActivity.class, intent);
        answerPermissions(third, PackageManager.PERMISSION_GRANTED);

        assertTrue(started(third, H323Activity.class, 15000));
        assertEquals("Ward 3", server.meeting("101").getParticipants().get(0).name);
        ITCConference conference = ITCConference.getInstance();
        assertEquals(ITCEnums.Bandwidth.P7201024, conference.getConfig().getBandwidth());
        assertTrue(conference.getSettings().getAutoMute());
        assertFalse(conference.getSettings().getAudio3A().isAec());
        assertEquals("5501", conference.getGkParams().getE164());

        // The account it gave logs in once the terminal is idle again.
        conference.stopCall();
        assertTrue(AppHost.waitFor(() -> conference.getVcsUser() != null
                && "carol".equals(conference.getVcsUser().getAccount()), 30000));
    }

    @Test
    public void anotherAppOpensALive() throws Exception {
        ITCThirdActivity third = AppHost.launch(ITCThirdActivity.class, new Intent().putExtra("joinLiveNumber", "8001"));
        answerPermissions(third, PackageManager.PERMISSION_GRANTED);
        assertTrue(started(third, LiveActivity.class, 15000));
        assertEquals("8001", shadowOf(third).getNextStartedActivity().getStringExtra("number"));
    }

    @Test
    public void anotherAppGetsBackWhyItFailed() throws Exception {
        ITCThirdActivity third = AppHost.launch(ITCThirdActivity.class, new Intent().putExtra("joinMeetingNumber", "8001"));
        answerPermissions(third, PackageManager.PERMISSION_DENIED);
        assertResult(third, 1);

        third = AppHost.launch(ITCThirdActivity.class, new Intent().putExtra("terminalName", "Ward 4"));
        answerPermissions(third, PackageManager.PERMISSION_GRANTED);
        assertResult(third, 2);

        // The permissions are granted now, so the next launch asks for none.
        third = AppHost.launch(ITCThirdActivity.class, new Intent().putExtra("callAddress", "VCS:9999@127.0.0.1"));
        assertNull(shadowOf(third).getLastRequestedPermission());
        ITCThirdActivity caller = third;
        assertTrue(AppHost.waitFor(caller::isFinishing, 15000));
        assertResult(third, 3);
    }

    @Test
    public void aWeChatMessageJoinsItsMeetingOnItsServer() throws Exception {
        ConferenceServer server = AppHost.startServer();
        Intent message = fromWeChat("http&127.0.0.1&18080&8001");
        WXEntryActivity entry = AppHost.launch(WXEntryActivity.class, message);
        ITCActivity main = AppHost.next(entry, ITCActivity.class);
        assertTrue(started(main, H323Activity.class, 15000));
        assertEquals(1, server.meeting("101").getParticipants().size());
        leave();
        shadowOf(main).clearNextStartedActivities();

        // The app already runs: its main screen gets the launch as a new intent.
        newIntent(entry, message);
        newIntent(main, shadowOf(entry).getNextStartedActivity());
        assertTrue(started(main, H323Activity.class, 15000));
        assertEquals(1, server.meeting("101").getParticipants().size());
    }

    @Test
    public void thePushRegistrationIdIsSentAtLogIn() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = AppHost.startApp();
        AppHost.login(main, "dave", "dave123");
        String regId = PushClient.getInstance(main).getRegId();
        assertEquals(regId, server.findUser("dave").getRegisterId());
    }

    /* ------------------------------------------------------------------ helpers */

    /** A meeting or live a test entered is left and the user logged out for good, so the next test starts idle. */
    @After
    public void leave() {
        ITCConference conference = ITCConference.getInstance();
        if (conference.getTerminalMode() == ITCEnums.TerminalMode.LIVE) {
            conference.stopLive();
        } else if (conference.getTerminalMode() != ITCEnums.TerminalMode.IDLE) {
            conference.stopCall();
        }
        AppHost.waitFor(() -> conference.getTerminalMode() == ITCEnums.TerminalMode.IDLE, 10000);
        ITCConfig noAutoLogin = new ITCConfig();
        noAutoLogin.setAutoLogin(false);
        conference.setConfig(noAutoLogin);
        if (conference.getVcsUser() != null) {
            conference.logoutVcs(false);
            AppHost.waitFor(() -> conference.getVcsUser() == null, 10000);
        }
    }

    /** The config link the manifest lets open the main screen. */
    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("branevia://conference?" + query));
    }

    /** The user answers the permission request the activity made. */
    private static void answerPermissions(Activity activity, int answer) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        Arrays.fill(answers, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, answers);
    }

    private static void assertResult(Activity third, int code) {
        assertTrue(third.isFinishing());
        Intent result = shadowOf(third).getResultIntent();
        assertEquals(code, result.getIntExtra("result_code", 0));
        assertNotNull(result.getStringExtra("result_msg"));
    }

    /**
     * What WeChat sends when a user opens the app from a shared message: a ShowMessageFromWX
     * request whose message carries the text, signed as the SDK checks it.
     */
    private static Intent fromWeChat(String messageExt) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = messageExt;
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        String wechat = "com.tencent.mm";
        return new Intent().putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, wechat)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, wechat))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX);
    }
}
