/*
 * Drives the host activity through its home screen with Robolectric against a local stub server.
 * tap() clicks a tile on whichever embedded activity is current and returns the intent that click
 * started, and open() builds that intent's activity and checks it stays up. Tiles that start
 * separate screens go through open(), while entry tiles are judged by what becomes the current
 * embedded activity, with MainActivity.showHome returning to home between them. Both helpers read
 * the field main, so they only work after AppHost.startMain has set it. At the end the host is
 * backed out and destroyed, and the listener lists of two shared managers are searched for a
 * PcStateObserver still holding the home screen.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.pc.PCScanTipActivity;
import com.cyvolio.pc.PcConnectionManager;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpTransferManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start brings up MetroHomeActivity inside MainActivity with the engine ready, and each home tile opens its screen; back on the
 * home screen closes the host, and its home screen leaves no observer behind.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {
    /**
     * Host activity under test. It is set once by the test before any helper runs, because
     * current() and tap() both read it.
     */
    private MainActivity main;

    /**
     * Returns the embedded activity the host's LocalActivityManager shows right now: the home
     * screen, or the screen an entry tile switched to.
     */
    private Activity current() {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps a tile of the home screen and returns the screen it started outside the tab host, if any. */
    private Intent tap(int id) {
        Activity home = current();
        assertTrue(home instanceof MetroHomeActivity);
        // The static flag is cleared before every tap, whatever the previous tap left in it, so
        // each performClick below starts from the same state.
        MainActivity.blockClicks = false;
        assertTrue(home.findViewById(id).performClick());
        // Advances the main looper by one second so posted or delayed work from the click, such as
        // a started screen or a shown dialog, has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A screen started through the application context is taken first, and otherwise one
        // started from the host itself. Entry tiles only swap the embedded activity, so both are
        // null for them and callers check current() instead.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started != null ? started : shadowOf(main).getNextStartedActivity();
    }

    /** Opens a started screen as Android would and checks it came up. */
    private void open(Intent intent, Class<?> expected) {
        assertNotNull("a screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Builds the started activity from the exact intent and drives it through create, start
        // and resume, so its setup reads the same extras a device would pass.
        Activity screen = Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void startShowsHomeAndEachTileOpensItsScreen() throws Exception {
        // All app requests go to this stub server. It is stopped in the finally block so the port
        // is released even when an assertion fails.
        HttpServer server = StubServers.start();
        try {
            // the PC screens announce to the PCs: the setting points that at this machine
            RuntimeEnvironment.getApplication().getSharedPreferences("pc_connection", 0).edit()
                    .putString("broadcast_address", "127.0.0.1").putInt("peer_port", 39275).commit();
            main = AppHost.startMain();
            // This instance is kept so it can be recognised in the observer lists after the host
            // is destroyed.
            MetroHomeActivity home = (MetroHomeActivity) current();

            open(tap(R.id.metro_setting_icon), NewSettingActivity.class);
            open(tap(R.id.metro_pc_icon), PCScanTipActivity.class);
            open(tap(R.id.metro_about), NewAboutBoxActivity.class);
            open(tap(R.id.metro_entry_camera), CameraActivity.class);
            open(tap(R.id.metro_entry_bt), BtTaskCreateHomepage.class);

            // The banner starts no screen and shows a dialog instead, so the returned intent is
            // ignored. The dialog is dismissed before the next tap.
            tap(R.id.metro_banner);
            assertTrue("the login dialog shows", ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();

            // Entry tiles swap the host's embedded activity rather than starting a new one, so
            // success is judged through current().
            tap(R.id.metro_entry_home);
            assertTrue(current() instanceof HomePageActivity);
            MainActivity.showHome(current());
            tap(R.id.metro_entry_resource);
            assertTrue(current() instanceof ResourceboxHome);

            // back on the home screen closes the host, which Android then destroys: the home leaves no observer behind
            MainActivity.showHome(current());
            main.onBackPressed();
            assertTrue(main.isFinishing());
            // Finishing only marks the host; the destroy callback is invoked by hand so the home
            // screen's teardown runs as it would on a device.
            new Instrumentation().callActivityOnDestroy(main);
            // Both managers' private lists are read by reflection and copied into one list, so a
            // single check covers them.
            List<Object> observers = new ArrayList<>((List<?>) ReflectionHelpers.getField(PcConnectionManager.getInstance(), "listeners"));
            observers.addAll(ReflectionHelpers.getField(FtpTransferManager.sharedManager(), "observers"));
            // Fails if any PcStateObserver in either list still refers to the home instance
            // captured at startup.
            assertFalse(observers.stream().anyMatch(o -> o instanceof PcStateObserver && ((PcStateObserver) o).activity == home));
        } finally {
            server.stop(0);
        }
    }
}
