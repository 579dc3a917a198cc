/*
 * Drives PC assist against a peer object speaking the link protocol on loopback, with the shared
 * file server as origin. Fields carry state between steps: openList sets service, rows and paired,
 * assistedRow sets peer and task, and the test method reads them, so openList must run first.
 * assist runs a whole refused scenario with its own peer and removes its task, so each scenario
 * starts with an empty list. The end checks that pausing stops the accepted assist in the peer's
 * messages, its relayed bytes and the open TCP connections.
 */
package com.cyvolio.downloadprovider.assist;

import static com.cyvolio.downloadprovider.app.TaskListJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.HomePageActivity;
import com.cyvolio.downloadprovider.app.MainActivity;
import com.cyvolio.downloadprovider.app.NewSettingAccelerate;
import com.cyvolio.downloadprovider.app.NewSettingActivity;
import com.cyvolio.downloadprovider.app.SettingsJobTest;
import com.cyvolio.downloadprovider.app.TaskListJobTest;
import com.cyvolio.downloadprovider.assist.device.DeviceManager;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.cyvolio.pc.PcConnectionJobTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;


import stubpc.PcAssistPeer;

/**
 * A task given a PC's channel asks that PC (the loopback stand-in) for assist over the link; its row state follows the
 * PC's answer. A PC that accepts loads the running task for the phone, its speed shows on the row with the offer to
 * hand the task over, and pausing the row ends the assist on both sides.
 */
@RunWith(RobolectricTestRunner.class)
public class PcAssistJobTest {
    private HttpServer files;
    KankanService service;
    PcAssistPeer peer;
    ListView rows;
    TaskInfo task;
    /**
     * True once openList paired a PC, in which case assistedRow gives the task no channel.
     */
    boolean paired;

    @Before
    public void serve() throws Exception {
        files = TaskListJobTest.serveFiles();
    }

    @After
    public void stop() throws Exception {
        files.stop(0);
        // Only the peer from assistedRow is closed here; assist closes its own peers.
        if (peer != null) {
            peer.close();
        }
    }

    /** The PC announces itself (as it does from time to time) until the phone's scanner knows its port. */
    private static boolean announce(PcAssistPeer peer) {
        // Checked exceptions are rethrown as AssertionError so the call can sit in a waitFor
        // lambda; each poll announces again.
        try {
            peer.announce("stub-pc", 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // True once the phone's device list maps the peer's id to the peer's actual port.
        return DeviceManager.getInstance().getTcpPort(peer.peerId) == peer.getPort();
    }

    /** Starts a PC in this scenario, downloads a file with it as the channel, waits for the assist state and checks what the PC got. */
    private void assist(String pc, String scenario, int state, int code, String sent) throws Exception {
        PcAssistPeer peer = new PcAssistPeer(pc, scenario);
        try {
            AppHost.waitFor("the PC's announcement", () -> announce(peer));
            // The PC name in the query keeps each scenario's address distinct.
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/slow.bin?" + pc;
            // The ChannelInfo names the PC and its loopback address, so the task asks that PC for
            // assist.
            assertTrue(service.createTask(url, pc + ".bin", 0L, null, null, false, new ChannelInfo(pc, "127.0.0.1", "stub-pc", null), 0, null, null));
            AppHost.waitFor("the new task", () -> !service.getTaskList().isEmpty() && service.getTaskList().get(0).mFileName.equals(pc + ".bin"));
            TaskInfo task = service.getTaskList().get(0);
            // The busy scenario expects state 2 with code 105; the reject scenario expects state 2
            // with code 106.
            AppHost.waitFor(scenario + " assist state", () -> task.mPcAssitState == state && task.mPcAssitECode == code);
            // The peer's message log shows how far the exchange went: a rejecting PC gets only the
            // handshake, a busy one also the assist request.
            assertEquals(sent, peer.received.toString());
            service.removeTaskRecord(task.mTaskId); // the engine runs one download at a time
        } finally {
            peer.close();
        }
    }

    /** From the start: PC acceleration switched on in 设置 → 加速设置, the PC paired on the PC screens when one is given, then the task list. */
    void openList(PcConnectionJobTest pairing, String pc) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppHost.startMain();
        MainActivity.blockClicks = false;
        Activity settings = SettingsJobTest.open(main.getLocalActivityManager().getCurrentActivity(), R.id.metro_setting_icon, NewSettingActivity.class);
        // bt_set_P2K is the switch turned on here; performClick must report a listener.
        assertTrue(SettingsJobTest.open(settings, R.id.rl_set_accelerate, NewSettingAccelerate.class).findViewById(R.id.bt_set_P2K).performClick());
        if (pc != null) {
            // pairing is only used when a PC is given; the test passes null for both.
            pairing.pair(main, pc);
            paired = true;
        }
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.metro_entry_home).performClick();
        AppHost.waitFor("the task list", () -> main.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);
        HomePageActivity list = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
        // service is read by reflection from the list activity.
        service = org.robolectric.util.ReflectionHelpers.getField(list, "service");
        rows = (ListView) list.findViewById(2131100140);
    }

    /** A PC that accepts is announced, a slow download gets it as the channel (by itself once paired) and its row is opened; returns the row's offer. */
    View assistedRow(String pc) throws Exception {
        peer = new PcAssistPeer(pc, "ok");
        AppHost.waitFor("the PC's announcement", () -> announce(peer));
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/slow.bin";
        // Once paired the task is created without a channel and still gets the PC; otherwise the
        // PC is named explicitly.
        assertTrue(service.createTask(url, "slow.bin", 0L, null, null, false, paired ? null : new ChannelInfo(pc, "127.0.0.1", "stub-pc", null), 0, null, null));
        AppHost.waitFor("the task's row", () -> service.getTaskList().size() == 1 && service.getTaskList().get(0).mFileName.equals("slow.bin")
                && rows.getChildCount() == 1);
        task = service.getTaskList().get(0);
        // Opening the row shows the assist line; the wait needs state 1, code 2, a positive
        // channel speed and the row text together.
        rows.getChildAt(0).findViewById(R.id.task_normal_view).performClick();
        AppHost.waitFor("the PC's assist on the row", () -> task.mPcAssitState == 1 && task.mPcAssitECode == 2 && task.mPcChannelSpeed > 0
                && find(rows, "电脑 stub-pc 为你加速") != null);
        // An accepted assist exchanges three messages: handshake, assist request and ready reply.
        assertEquals("[handshark_req, assist_req, assist_ready_resp]", peer.received.toString());
        return rows.getChildAt(0).findViewById(R.id.pcassist_action);
    }

    @Test
    public void pcAssistsTheRunningTaskUntilTheRowPausesIt() throws Exception {
        openList(null, null);
        // Refused scenarios run first; each removes its task, so the accepted one is the only row.
        assist("PC-BUSY", "busy", 2, 105, "[handshark_req, assist_req]");
        assist("PC-NO", "reject", 2, 106, "[handshark_req]");
        TextView offer = (TextView) assistedRow("PC-OK");
        assertTrue(offer.isShown() && offer.getText().toString().equals("交给电脑下载"));
        TextView speed = rows.getChildAt(0).findViewById(R.id.accelerate_pc_content);
        assertTrue(speed.getText().toString(), speed.isShown() && speed.getText().toString().contains("/s"));
        // relayed counts bytes the PC passed on; it must have moved before the pause.
        assertTrue(peer.relayed.get() > 0);

        assertTrue(rows.getChildAt(0).findViewById(R.id.view_action_button).performClick());
        // Pausing the row takes the task to state 2 and assist state 0, and sends the PC an abort
        // request.
        AppHost.waitFor("the assist to end", () -> task.mTaskState == 2 && task.mPcAssitState == 0
                && peer.received.contains("phone_assist_abort_req"));
        // The half-second sleep lets bytes already in flight settle; the count must then stay flat
        // over the next full second.
        Thread.sleep(500);
        long stoppedAt = peer.relayed.get();
        Thread.sleep(1000);
        assertEquals(stoppedAt, peer.relayed.get());
        // nor does the origin go on sending to the PC: no connection to it is left open
        String tcp = new String(Files.readAllBytes(Paths.get("/proc/net/tcp"))) + new String(Files.readAllBytes(Paths.get("/proc/net/tcp6")));
        // Ports appear as four uppercase hex digits and state 01 is an established connection; for
        // port 8080 the pattern is :1F90, optionally followed by the remote address, then 01, so
        // it matches the file server's port on either end of a live connection.
        assertFalse(tcp, Pattern.compile(String.format(":%04X( \\S+)? 01 ", files.getAddress().getPort())).matcher(tcp).find());
    }
}
