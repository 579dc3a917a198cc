/*
 * Covers signing in from saved credentials and the VIP gate on the high-speed channel. Preferences
 * are seeded before the app starts so the sign-in can run at launch; a large, slow download then
 * keeps its row running while the high-speed action is tried. The payment screen is built from the
 * intent the VIP dialog started, with prices set beforehand; every pay attempt ends in a refusal
 * dialog and no activity is started. find and dialogWith locate shown text in the newest dialog.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.payment.PaymentRequest;
import com.cyvolio.downloadprovider.service.KankanService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

/** A saved account signs in silently at start; for a free member the high-speed channel offers VIP, whose order is never paid. */
@RunWith(RobolectricTestRunner.class)
public class VipGateJobTest {
    private HttpServer server;
    private HttpServer files;

    @Before
    public void serve() throws Exception {
        server = StubServers.start();
        // A second server on a free loopback port serves one large file.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/big.iso", ex -> {
            // 10000 writes of 10000 bytes match the declared 100000000 bytes; at one write per 50
            // ms that is 200 KB/s and over eight minutes, so the download stays running throughout
            // the test.
            ex.sendResponseHeaders(200, 100000000);
            try {
                for (int i = 0; i < 10000; i++) {
                    ex.getResponseBody().write(new byte[10000]);
                    Thread.sleep(50);
                }
            } catch (Exception ignored) {
                // the engine closed the connection
            }
            ex.close();
        });
        files.start();
    }

    @After
    public void stop() {
        files.stop(0);
        server.stop(0);
    }

    /**
     * Same search as TaskListJobTest.find: depth-first, the first shown TextView with exactly this
     * text, else null; the instanceof check sits in the loop condition, so a plain view ends the
     * loop at once.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for a dialog showing this text and returns it. */
    static Dialog dialogWith(String text) {
        // Only the newest dialog is checked, and it must be showing; an older dialog holding the
        // text does not count.
        AppHost.waitFor("a dialog with " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        // Read again after the wait, so it is the dialog the wait saw unless a newer one appeared
        // in between.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void savedAccountSignsInAndHighSpeedOrderIsNeverPaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the name, password value and auto-log flag are stored
        // before the app starts.
        app.getSharedPreferences("login", 0).edit().putString("userName", "tester")
                .putString("userPwd", "8e607a4752fa2e59413e5790536f2b42").putBoolean("auto_log_when_launch", true).commit();
        MainActivity main = AppHost.startMain();
        TextView banner = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.metro_banner_text);
        // The banner shows the user name once the background sign-in completes; contentEquals
        // compares it as a CharSequence.
        AppHost.waitFor("the silent sign-in", () -> "tester".contentEquals(banner.getText()));
        assertTrue(LoginHelper.getInstance().isLoggedIn());
        // The account must be signed in but not VIP for the offer dialog that the rest of the test
        // expects.
        assertFalse(LoginHelper.getInstance().isVip());

        MainActivity.blockClicks = false;
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.metro_entry_home).performClick();
        AppHost.waitFor("the task list", () -> main.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);
        HomePageActivity list = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
        KankanService service = list.service;
        assertTrue(service.createTask("http://127.0.0.1:" + files.getAddress().getPort() + "/big.iso", "big.iso", 0L, null, null,
                false, null, 0, null, null));
        ListView rows = (ListView) list.findViewById(2131100140);
        // the other row is the file offered at the account's first sign-in
        AppHost.waitFor("the running row", () -> rows.getChildCount() == 2 && service.getTaskList().get(0).mTaskState == 1);
        // Tapping the row's main view reveals its accelerate actions; the high-speed action must
        // read 开启 before it is tapped.
        rows.getChildAt(0).findViewById(R.id.task_normal_view).performClick();
        View highSpeed = rows.getChildAt(0).findViewById(R.id.accelerate_cdn_action);
        assertEquals("开启", ((TextView) highSpeed).getText().toString());
        assertTrue(highSpeed.performClick());

        find(dialogWith("立即开通").getWindow().getDecorView(), "立即开通").performClick();
        // The offer's button starts the payment order screen through the application, so the
        // intent is read from the application's shadow.
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentOrderActivity.class.getName(), order.getComponent().getClassName());
        // Prices are set before the screen is built; the screen is then expected to show the
        // second entry, ￥20.0.
        PaymentRequest.setPrices(new double[] {10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120});
        PaymentOrderActivity pay = Robolectric.buildActivity(PaymentOrderActivity.class, order).setup().get();
        AppHost.waitFor("the price", () -> "￥20.0".contentEquals(((TextView) pay.findViewById(2131100293)).getText()));
        assertEquals("开通会员", ((TextView) pay.findViewById(2131100061)).getText().toString());

        // The first pay tap brings the refusal dialog, which is cancelled before a second attempt.
        pay.findViewById(2131100316).performClick();
        Dialog refused = dialogWith("支付服务暂不可用");
        find(refused.getWindow().getDecorView(), "取消").performClick();
        // A second attempt after tapping another control gives the same refusal.
        pay.findViewById(2131100310).performClick();
        pay.findViewById(2131100316).performClick();
        assertNotNull(find(dialogWith("支付服务暂不可用").getWindow().getDecorView(), "支付服务暂不可用"));
        // Neither attempt started an activity, and the account is still not VIP.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LoginHelper.getInstance().isVip());
        // Key code 4 is Android's back key; pressing it finishes the order screen.
        pay.onKeyDown(4, new KeyEvent(KeyEvent.ACTION_DOWN, 4));
        assertTrue(pay.isFinishing());
    }
}
