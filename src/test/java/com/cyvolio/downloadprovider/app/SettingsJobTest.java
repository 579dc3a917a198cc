/*
 * Walks the settings screens from the home tile and checks each switch both by its stored state
 * and by its effect on a newly created task. The service taken from the home activity is kept in a
 * field so newTaskIsP2P can create tasks between clicks; it must be set before that helper runs.
 * Each screen is built with open, which consumes the application's next started intent, so screens
 * must be opened in the order their clicks start them.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.service.KankanService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The settings reached from the home screen: switches persist and new tasks follow them; about and feedback work. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * Set from the home activity at the start of the test; newTaskIsP2P depends on it.
     */
    private KankanService service;

    /** Clicks a view and builds the screen it started, as Android would. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        // performClick returns false when the view has no click listener, so a dead button fails
        // here rather than at the intent check.
        assertTrue(from.findViewById(id).performClick());
        // Consumes the next started intent, so each call pairs with the click just made.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    private boolean newTaskIsP2P(String url) {
        // The current count makes each address and file name unique: with two tasks already listed
        // the task asks for none.bin2 and saves t2.bin, so no request repeats an earlier one.
        int before = service.getTaskList().size();
        assertTrue(service.createTask(url + before, "t" + before + ".bin", 0L, null, null, false, null, 0, null, null));
        // Waits for the list to grow by one and then reads index 0 as the new task, so it relies
        // on new tasks appearing at the head of the list.
        AppHost.waitFor("the new task", () -> service.getTaskList().size() == before + 1);
        return service.getTaskList().get(0).mIsP2PMode;
    }

    @Test
    public void switchesPersistAndNewTasksFollowThem() throws Exception {
        HttpServer stub = StubServers.start();
        try {
            MainActivity main = AppHost.startMain();
            // The static flag is cleared before any home-screen click, as the other tests here
            // also do right after startMain.
            MainActivity.blockClicks = false;
            Activity home = main.getLocalActivityManager().getCurrentActivity();
            service = ((BaseActivity) home).service;
            String url = "http://127.0.0.1:" + stub.getAddress().getPort() + "/none.bin";
            SettingStateController settings = SettingStateController.getInstance();
            NewSettingActivity screen = open(home, R.id.metro_setting_icon, NewSettingActivity.class);

            // Auto-install starts on and one tap on its row turns it off, read back through the
            // shared controller.
            assertTrue(settings.isInstalled(screen));
            screen.findViewById(R.id.rl_auto_install).performClick();
            assertFalse(settings.isInstalled(screen));

            // With default settings a new task is not P2P; turning the acceleration switch on
            // makes the next one P2P, and tapping the P2P button turns it off again.
            assertFalse(newTaskIsP2P(url));
            NewSettingAccelerate accelerate = open(screen, R.id.rl_set_accelerate, NewSettingAccelerate.class);
            accelerate.findViewById(R.id.rl_switch_accelerate_open).performClick();
            assertTrue(newTaskIsP2P(url));
            accelerate.findViewById(R.id.bt_set_P2P).performClick();
            assertFalse(newTaskIsP2P(url));
            accelerate.findViewById(R.id.bt_set_high_speed_channel).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // not a signed-in premium member
            assertFalse(service.getTaskList().get(0).mIsHighSpeedDone);
            // A freshly built accelerate screen reads the stored switches: P2P off, and the
            // high-speed button selected even though the member dialog appeared.
            accelerate = Robolectric.buildActivity(NewSettingAccelerate.class).setup().get();
            assertFalse(accelerate.findViewById(R.id.bt_set_P2P).isSelected());
            assertTrue(accelerate.findViewById(R.id.bt_set_high_speed_channel).isSelected());

            // Statistic and help are only checked to open as the right screens.
            open(screen, R.id.rl_set_statistic, StatisticActivity.class);
            open(screen, R.id.rl_set_help, SettingHelpActivity.class);
            Activity about = open(screen, R.id.rl_set_about, NewAboutBoxActivity.class);
            assertTrue(((TextView) about.findViewById(R.id.about_box_version_text)).getText().toString().startsWith("V"));

            NewFeedBackActivity feedback = open(screen, R.id.rl_set_feedback, NewFeedBackActivity.class);
            // The first submit with an empty field is refused with a toast asking for content; the
            // same button is tapped again once text is set.
            feedback.findViewById(2131099985).performClick();
            assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
            ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("the list is fine");
            feedback.findViewById(2131099985).performClick();
            AppHost.waitFor("the feedback reply", feedback::isFinishing);
            assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
            // The stub server records every request; the form-encoded body carries the text in p6
            // with spaces as plus signs.
            assertTrue(StubServer.REQUESTS.stream().anyMatch(r -> r.startsWith("POST http://portal.example/submit")
                    && r.contains("p6=the+list+is+fine")));
        } finally {
            stub.stop(0);
        }
    }
}
