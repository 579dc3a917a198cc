/*
 * Covers the sign-in paths that must leave the user signed out. A sign-in is cancelled at two
 * moments, a sign-out is requested while already signed out, and an unknown account is refused.
 * Each path is checked through the shared LoginHelper state, the banner text and the auto sign-in
 * flag. The last step reuses SignInJobTest's submit and tip helpers.
 */
package com.cyvolio.downloadprovider.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The error paths of signing in and out: a cancelled sign-in, a sign-out while signed out, an unknown user. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = StubServers.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void cancelledSignInSignOutWhileSignedOutAndUnknownUser() throws Exception {
        Activity home = AppHost.startMain().getLocalActivityManager().getCurrentActivity();
        TextView banner = home.findViewById(R.id.metro_banner_text);
        LoginHelper helper = LoginHelper.getInstance();

        // Declared outside the loop because it is reassigned there and again for the unknown-user
        // step.
        Dialog dialog = null;
        for (int wait : new int[] {0, 400}) { // cancelled before the engine answers, and while its answer is on the way
            home.findViewById(R.id.metro_banner).performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.login_dialog_account_input)).setText("tester");
            ((TextView) dialog.findViewById(R.id.login_dialog_password_input)).setText("tester123");
            dialog.findViewById(R.id.login_dialog_login_button).performClick();
            // Runs the click's pending main-thread work, so the sign-in is already under way when
            // the cancel is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(helper.isLoggingIn());
            // The pause comes from the loop value, so the same cancel is tried once at 0 ms and
            // once at 400 ms.
            Thread.sleep(wait);
            dialog.findViewById(R.id.login_dialog_cancel_button).performClick();
            // A cancel must undo everything: no login in progress, not logged in, the banner back
            // to 点击登录, and no auto sign-in on the next launch.
            AppHost.waitFor("the cancelled sign-in to end", () -> !helper.isLoggingIn() && "点击登录".contentEquals(banner.getText())
                    && !helper.isLoggedIn() && !helper.isAutoLogWhenLaunch());
            // The banner must still be clickable after a cancel, or the next pass of the loop
            // could not open the dialog.
            assertTrue(home.findViewById(R.id.metro_banner).isEnabled());
        }

        // A one-element array lets the lambda record what the listener is told.
        boolean[] heard = new boolean[1];
        helper.addLogoutListener(initiated -> heard[0] = initiated);
        // Signs out while already signed out. The listener is still called with initiated true,
        // and the wait ends on that call.
        helper.logout(true);
        AppHost.waitFor("the engine's sign-out answer", () -> heard[0]);
        assertFalse(helper.isLoggedIn());
        assertEquals("点击登录", banner.getText().toString());

        home.findViewById(R.id.metro_banner).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // An unknown account is refused with its own message and keeps the dialog open.
        SignInJobTest.submit(dialog, "nobody", "tester123");
        assertTrue(dialog.isShowing());
        assertEquals("该帐号不存在", SignInJobTest.tip());
        assertFalse(helper.isLoggedIn());
        // The refusal leaves no user name, no password and no auto sign-in flag behind.
        assertNull(helper.getUserName());
        assertNull(helper.getUserPwd());
        assertFalse(helper.isAutoLogWhenLaunch());
        assertEquals("点击登录", banner.getText().toString());
    }
}
