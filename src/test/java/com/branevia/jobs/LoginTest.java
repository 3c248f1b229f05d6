package com.branevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.branevia.activity.ITCActivity;
import com.branevia.activity.SettingsLoginActivity;
import com.branevia.activity.SettingsUserActivity;
import com.branevia.api.ITCConference;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in to the conference server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loggingInShowsTheUserAndFillsTheMeetingList() throws Exception {
        ITCActivity main = AppHost.startApp();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_rl_login_tips).getVisibility());

        AppHost.login(main, "alice", "alice123");
        assertTrue(AppHost.toastShown(R.string.user_login_success, 5000));
        assertEquals(View.GONE, main.findViewById(R.id.home_rl_login_tips).getVisibility());

        // The meeting list is pushed by the server on the next poll (about every 10 s).
        assertTrue(AppHost.waitFor(() -> AppHost.rows(main, R.id.meeting_lv_list) == 2, 25000));

        AppHost.click(main, R.id.me_rl_data);
        Activity user = AppHost.next(main, SettingsUserActivity.class);
        assertEquals("Alice", ((TextView) user.findViewById(R.id.user_tv_name)).getText().toString());
        assertEquals("alice", ((TextView) user.findViewById(R.id.user_tv_account)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedAndAnEmptyAccountIsStoppedByTheApp() throws Exception {
        ITCActivity main = AppHost.startApp();
        AppHost.click(main, R.id.home_btn_login_tips);
        Activity login = AppHost.next(main, SettingsLoginActivity.class);

        AppHost.type(login, R.id.login_et_account, "");
        AppHost.type(login, R.id.login_et_password, "x");
        AppHost.click(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.user_user_hint), ShadowToast.getTextOfLatestToast());

        AppHost.type(login, R.id.login_et_account, "alice");
        AppHost.type(login, R.id.login_et_password, "wrong");
        AppHost.click(login, R.id.login_btn_login);
        assertTrue(AppHost.toastShown(login.getString(R.string.remote_result_21), 20000));
        assertNull(ITCConference.getInstance().getVcsUser());
        assertFalse(login.isFinishing());
    }
}
