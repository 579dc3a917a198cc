/*
 * Signs in from the home banner against the stub servers and follows what the sign-in changes.
 * Those changes are the helper's login state, the banner text, the diamond query, a one-time
 * download of the offered file, the account screen and sign-out. The submit and tip helpers fill
 * the dialog, wait for its answer and read the popup message, and SignInRulesTest reuses both. The
 * test keeps one live task list and reads the stub server's request log throughout, so the second
 * sign-in can be checked for adding no download.
 */
package com.cyvolio.downloadprovider.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.app.MainActivity;
import com.cyvolio.downloadprovider.app.UserInfoActivity;
import com.cyvolio.downloadprovider.service.DownloadServiceHolder;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/**
 * From the home banner: a wrong password is refused, the listed account signs in as a free member (its first sign-in
 * downloads the offered file), its screen shows it and signs out; signing in again downloads nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    /**
     * Started before each test and stopped after it, so every test talks to a fresh stub.
     */
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = StubServers.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Fills both inputs and presses the sign-in button. It returns only after the answer has been
     * handled, so callers can assert on the dialog right away.
     */
    static void submit(Dialog dialog, String account, String password) {
        ((TextView) dialog.findViewById(R.id.login_dialog_account_input)).setText(account);
        ((TextView) dialog.findViewById(R.id.login_dialog_password_input)).setText(password);
        dialog.findViewById(R.id.login_dialog_login_button).performClick();
        TextView button = dialog.findViewById(R.id.login_dialog_login_button);
        // The answer counts as handled once the button reads 登录 or the dialog has closed. A
        // refusal leaves the dialog open and a success closes it, and the caller checks which.
        AppHost.waitFor("the answer", () -> "登录".contentEquals(button.getText()) || !dialog.isShowing());
    }

    /**
     * Returns the text of the most recently shown popup window, which is where the refusal
     * messages appear.
     */
    static String tip() {
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_text)).getText().toString();
    }

    @Test
    public void signInFromBannerShowAccountAndSignOut() throws Exception {
        MainActivity main = AppHost.startMain();
        // The main screen hosts its pages as child activities, and the current one is the home
        // page that holds the banner.
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        TextView banner = home.findViewById(R.id.metro_banner_text);
        home.findViewById(R.id.metro_banner).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LoginHelper helper = LoginHelper.getInstance();
        // Kept as the service's live list, so later asserts see tasks that the sign-in adds.
        List<TaskInfo> tasks = DownloadServiceHolder.getInstance().service.getTaskList();

        submit(dialog, "tester", "wrong");
        assertTrue(dialog.isShowing());
        assertEquals("帐号和密码不匹配", tip());
        assertFalse(helper.isLoggedIn());
        assertEquals("点击登录", banner.getText().toString());
        // A refused sign-in starts no download.
        assertTrue(tasks.isEmpty());

        submit(dialog, "tester", "tester123");
        assertFalse(dialog.isShowing());
        assertTrue(helper.isLoggedIn());
        // The stub account has user id 100001, and the diamond query below must carry that id.
        assertEquals(100001L, helper.getUserId());
        assertFalse(helper.isVip());
        assertEquals("tester", banner.getText().toString());
        assertTrue(StubServer.REQUESTS.toString().contains("diamond-trial?request=query&userid=100001"));
        // Only the first sign-in downloads the offered file. The wait needs exactly one task, in
        // state 3.
        AppHost.waitFor("the offered file", () -> tasks.size() == 1 && tasks.get(0).mTaskState == 3);
        assertEquals(300000, new File(tasks.get(0).mFilePath, "offer.apk").length());
        assertEquals(1, offerRequests());

        // Once signed in, the banner stays enabled but opens the account screen instead of the
        // dialog.
        assertTrue(home.findViewById(R.id.metro_banner).isEnabled());
        home.findViewById(R.id.metro_banner).performClick();
        // Under Robolectric the click only records the intent, so the account screen is built from
        // that intent here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        assertEquals("tester", ((TextView) info.findViewById(R.id.user_info_name)).getText().toString());
        assertEquals("普通用户", ((TextView) info.findViewById(R.id.user_info_member)).getText().toString());

        info.findViewById(R.id.user_info_logout_btn).performClick();
        assertTrue(info.isFinishing());
        assertFalse(helper.isLoggedIn());
        // Signing out also clears the stored password, not just the logged-in flag.
        assertNull(helper.getUserPwd());
        // The banner text changes later than the sign-out itself, so the test waits for it instead
        // of asserting it.
        AppHost.waitFor("the banner to offer the sign-in again", () -> "点击登录".contentEquals(banner.getText()));

        // A second sign-in on the same account must not offer the file again.
        home.findViewById(R.id.metro_banner).performClick();
        submit(ShadowDialog.getLatestDialog(), "tester", "tester123");
        assertTrue(helper.isLoggedIn());
        // A fixed pause that gives a second offer download, had one started, time to reach the
        // request log and the task list before the counts are read.
        Thread.sleep(500);
        AppHost.waitFor("the main looper", () -> true);
        assertEquals(1, tasks.size());
        assertEquals(1, offerRequests());
    }

    /**
     * Counts exact GETs of the offered file in the shared request log. This test never clears the
     * log, so the count covers both sign-ins.
     */
    private static long offerRequests() {
        return StubServer.REQUESTS.stream().filter(r -> r.equals("GET http://offer.example/offer.apk")).count();
    }
}
