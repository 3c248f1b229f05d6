package com.branevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.branevia.activity.ITCActivity;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The privacy policy on the first start. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.useLocalServer();
    }

    private static boolean isRead() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("YCXX", Context.MODE_PRIVATE)
                .getBoolean("is_read", false);
    }

    @Test
    public void agreeingStoresItAndShowsTheMainScreenThenTheNextStartSkipsIt() {
        ITCActivity first = Robolectric.buildActivity(ITCActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.agree_but).performClick();
        AppHost.run(200);
        assertFalse(dialog.isShowing());
        assertTrue(isRead());
        assertEquals(View.GONE, first.findViewById(R.id.main_rl_splash).getVisibility());
        assertEquals("Home", ((TextView) first.findViewById(R.id.main_tv_home)).getText().toString());
        assertEquals("Meetings", ((TextView) first.findViewById(R.id.main_tv_meeting)).getText().toString());
        assertEquals("Contacts", ((TextView) first.findViewById(R.id.main_tv_contacts)).getText().toString());
        assertEquals("Me", ((TextView) first.findViewById(R.id.main_tv_me)).getText().toString());
        first.finish();

        ShadowDialog.reset();
        ITCActivity next = Robolectric.buildActivity(ITCActivity.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again == null || !again.isShowing());
        assertEquals(View.GONE, next.findViewById(R.id.main_rl_splash).getVisibility());
    }

    @Test
    @SuppressWarnings("removal")
    public void disagreeingEndsTheApp() {
        Robolectric.buildActivity(ITCActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            dialog.findViewById(R.id.disagree_but).performClick();
            fail("the app should have ended");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(isRead());
    }
}
