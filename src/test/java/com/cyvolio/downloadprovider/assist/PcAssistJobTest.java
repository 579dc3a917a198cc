package com.cyvolio.downloadprovider.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.app.TaskListJobTest;
import com.cyvolio.downloadprovider.assist.device.DeviceManager;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubpc.PcAssistPeer;

/** A task given a PC's channel asks that PC (the loopback stand-in) for assist over the link; its row state follows the PC's answer. */
@RunWith(RobolectricTestRunner.class)
public class PcAssistJobTest {
    private HttpServer files;
    private KankanService service;

    @Before
    public void serve() throws Exception {
        files = TaskListJobTest.serveFiles();
    }

    @After
    public void stop() {
        files.stop(0);
    }

    /** The PC announces itself (as it does from time to time) until the phone's scanner knows its port. */
    private static boolean announce(PcAssistPeer peer) {
        try {
            peer.announce("stub-pc", 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return DeviceManager.getInstance().getTcpPort(peer.peerId) == peer.getPort();
    }

    /** Starts a PC in this scenario, downloads a file with it as the channel, waits for the assist state and checks what the PC got. */
    private void assist(String pc, String scenario, int state, int code, String sent) throws Exception {
        PcAssistPeer peer = new PcAssistPeer(pc, scenario);
        try {
            AppHost.waitFor("the PC's announcement", () -> announce(peer));
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/slow.bin?" + pc;
            assertTrue(service.createTask(url, pc + ".bin", 0L, null, null, false, new ChannelInfo(pc, "127.0.0.1", "stub-pc", null), 0, null, null));
            AppHost.waitFor("the new task", () -> !service.getTaskList().isEmpty() && service.getTaskList().get(0).mFileName.equals(pc + ".bin"));
            TaskInfo task = service.getTaskList().get(0);
            AppHost.waitFor(scenario + " assist state", () -> task.mPcAssitState == state && task.mPcAssitECode == code);
            assertEquals(sent, peer.received.toString());
            service.removeTaskRecord(task.mTaskId); // the engine runs one download at a time
        } finally {
            peer.close();
        }
    }

    @Test
    public void pcAcceptsRefusesOrIsBusy() throws Exception {
        service = AppHost.startService().get();
        SettingStateController.getInstance().setAutoPcAccelerate(true, RuntimeEnvironment.getApplication());

        assist("PC-OK", "ok", 1, 3, "[handshark_req, assist_req]");
        assist("PC-BUSY", "busy", 2, 105, "[handshark_req, assist_req]");
        assist("PC-NO", "reject", 2, 106, "[handshark_req]");
    }
}
