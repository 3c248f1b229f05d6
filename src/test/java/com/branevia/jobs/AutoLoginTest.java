package com.branevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.SettingsLoginActivity;
import com.branevia.activity.SettingsUserActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.jni.Absphone;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ConferenceServer;

/** Auto-login: the switch on the log-in screen is kept and decides whether the next start logs in. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    private static boolean loggedIn(ITCActivity main) {
        return ITCConference.getInstance().getVcsUser() != null
                && main.findViewById(R.id.home_rl_login_tips).getVisibility() == View.GONE;
    }

    private static int switchIcon(Activity login) {
        TextView auto = login.findViewById(R.id.login_tv_auto);
        return shadowOf(auto.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static Activity loginScreen(ITCActivity main) {
        AppHost.click(main, R.id.home_btn_login_tips);
        return AppHost.next(main, SettingsLoginActivity.class);
    }

    /**
     * The app is closed (its connection to the server ends with it, and a new process has no user
     * in memory) and started again.
     */
    private static ITCActivity closeAndStartAgain() {
        Absphone.getInstance().websocketDisconnect();
        ITCConference.getInstance().setVcsUser(null);
        return AppHost.startAgain();
    }

    @Test
    public void theSwitchIsKeptAndDecidesWhetherTheNextStartLogsInByItself() throws Exception {
        ConferenceServer server = AppHost.startServer();
        ITCActivity main = AppHost.startApp();
        Activity login = loginScreen(main);
        assertEquals(R.mipmap.login_auto, switchIcon(login));
        AppHost.click(login, R.id.login_tv_auto);
        assertEquals(R.mipmap.login_auto_s, switchIcon(login));
        AppHost.type(login, R.id.login_et_account, "alice");
        AppHost.type(login, R.id.login_et_password, "alice123");
        AppHost.click(login, R.id.login_btn_login);
        assertTrue(AppHost.waitFor(() -> login.isFinishing() && loggedIn(main), 20000));

        ITCActivity second = closeAndStartAgain();
        assertTrue(AppHost.waitFor(() -> loggedIn(second) && server.isLoggedIn("alice"), 15000));

        // Log out; the log-in screen shows the switch on, as kept. Turn it off and log in.
        AppHost.click(second, R.id.me_rl_data);
        AppHost.click(AppHost.next(second, SettingsUserActivity.class), R.id.user_btn_logout);
        assertTrue(AppHost.waitFor(() -> !loggedIn(second), 10000));
        Activity again = loginScreen(second);
        assertEquals(R.mipmap.login_auto_s, switchIcon(again));
        assertEquals("alice", ((TextView) again.findViewById(R.id.login_et_account)).getText().toString());
        AppHost.click(again, R.id.login_tv_auto);
        AppHost.click(again, R.id.login_btn_login);
        assertTrue(AppHost.waitFor(() -> again.isFinishing() && loggedIn(second), 20000));

        // With the switch off the next start stays logged out, past a poll of the app (about 10 s).
        ITCActivity third = closeAndStartAgain();
        AppHost.run(12000);
        assertFalse(loggedIn(third));
        assertEquals(View.VISIBLE, third.findViewById(R.id.home_rl_login_tips).getVisibility());
        assertTrue(Absphone.getInstance().isWebsocketConnected());
        assertFalse(server.isLoggedIn("alice"));
    }
}
