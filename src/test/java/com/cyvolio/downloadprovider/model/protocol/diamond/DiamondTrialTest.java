/*
 * Signs in automatically from stored preferences, then checks the diamond membership answers for a
 * free member. A trial request is made while signed in and again after sign-out. The login
 * observer tells when the sign-in, and the diamond query run with it, are done. The answer array
 * then records the state each trial callback receives.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The diamond service says a free member is no member and refuses a trial; signed out, no trial is asked for. */
@RunWith(RobolectricTestRunner.class)
public class DiamondTrialTest {
    private HttpServer server;
    /**
     * Holds the state from the last trial callback, and -1 means no answer yet.
     */
    private final int[] answer = {-1};

    @Before
    public void serve() throws Exception {
        server = StubServers.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void freeMemberIsNoDiamondAndTrialIsRefused() throws Exception {
        // Stores the account name, a saved password value and auto sign-in, so starting the
        // service signs in with no dialog. commit writes them before the service reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("userName", "tester")
                .putString("userPwd", "8e607a4752fa2e59413e5790536f2b42").putBoolean("auto_log_when_launch", true).commit();
        LoginHelper helper = LoginHelper.getInstance();
        int[] signedIn = {-1};
        // Records the error code the login observer gets, and a 0 ends the wait below.
        helper.addLoginObserver((event, errCode, silent) -> signedIn[0] = errCode);
        AppHost.startService();
        AppHost.waitFor("the sign-in, told after its diamond query", () -> signedIn[0] == 0);
        // The diamond query carries the user id and a session id.
        assertTrue(StubServer.REQUESTS.toString().contains("request=query&userid=100001&sessionid="));
        assertFalse(helper.canDiamondTaste());
        assertFalse(helper.isTrialPeriodActive());
        assertFalse(helper.isTrialDiamondMember());

        DiamondTasteManager.getInstance().requestTrial((state, info) -> answer[0] = state);
        AppHost.waitFor("the trial's answer", () -> answer[0] != -1);
        // While signed in, the trial answer is 0, and the user is afterwards neither a trial
        // diamond member nor gold level.
        assertEquals(0, answer[0]);
        assertTrue(StubServer.REQUESTS.toString().contains("request=trial&userid=100001"));
        assertFalse(helper.isTrialDiamondMember());
        assertFalse(helper.isGoldLevel());

        helper.logout(true);
        AppHost.waitFor("the sign-out's report", () -> StubServer.REQUESTS.toString().contains("u=xl_logout"));
        // Clears the log, so the next assert proves that the signed-out trial request sent
        // nothing.
        StubServer.REQUESTS.clear();
        DiamondTasteManager.getInstance().requestTrial((state, info) -> answer[0] = state);
        // Signed out, the callback has already received 1 when requestTrial returns, with no wait.
        assertEquals(1, answer[0]);
        assertTrue(StubServer.REQUESTS.isEmpty());
    }
}
