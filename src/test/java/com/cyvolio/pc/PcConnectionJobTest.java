/*
 * Plays a PC on a loopback UDP socket against the app's PC screen. pair() points the app's
 * announcements at that socket, opens the screen from the home tile, and steps through the packet
 * exchange up to the user's consent. The test then opens a file the PC sent from the files tab and
 * waits for the open to be reported.
 */
package com.cyvolio.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.app.MainActivity;
import com.cyvolio.downloadprovider.app.TaskListJobTest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The PC screen listens for PCs: a PC on this machine is announced to, asks to connect, and is connected once the user allows it;
 * a file it sent opens from the files tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PcConnectionJobTest {
    /**
     * The PC's side of the exchange; stop() closes it.
     */
    private DatagramSocket pc;

    private JSONObject receive(int type) throws Exception {
        // One packet of up to 512 bytes. receive() throws after the 10-second timeout instead of
        // hanging.
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        pc.receive(packet);
        // The type is checked before the body is cast to JSON.
        PcPacket received = PcPacket.parse(packet.getData());
        assertEquals(type, received.getType());
        return (JSONObject) received.getBody();
    }

    private void send(int type, JSONObject body) throws Exception {
        byte[] bytes = new PcPacket(type, body).toBytes();
        // The app is reached on loopback port 39274.
        pc.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), 39274));
    }

    /** From the home screen's PC tile: the PC id (stub-pc, on this machine) is announced to, asks to connect and 确定 allows it. */
    public void pair(MainActivity main, String id) throws Exception {
        pc = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        pc.setSoTimeout(10000);
        RuntimeEnvironment.getApplication().getSharedPreferences("pc_connection", 0).edit()
                .putString("broadcast_address", "127.0.0.1").putInt("peer_port", pc.getLocalPort()).commit();
        MainActivity.blockClicks = false;
        // The tile lives in the main screen's current child activity. Clicking it starts the scan
        // screen, which is built from the started intent.
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.metro_pc_icon).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity tips = Robolectric.buildActivity(PCScanTipActivity.class, started).setup().get();

        // The app announces with 5019, and the PC answers 5001 and gets a successful 5002. Then
        // 5009 introduces the PC, and the app answers 5010 in the waiting state. After 确定 in the
        // prompt, a second 5010 reports connecting and the scan screen closes.
        receive(5019);
        send(5001, new JSONObject());
        assertTrue(receive(5002).getBoolean("success"));
        send(5009, new JSONObject().put("id", id).put("name", "stub-pc").put("port", 0).put("state", 0));
        assertEquals("PHONE_CONNECT_WAITING", receive(5010).getString("state"));

        AppHost.waitFor("the prompt", () -> ShadowDialog.getLatestDialog() != null);
        TaskListJobTest.tapDialog("确定");
        assertEquals("PHONE_CONNECTING", receive(5010).getString("state"));
        AppHost.waitFor("the connection screen", () -> tips.isFinishing());
    }

    /** Forgets the connection and closes the PC's socket. */
    public void stop() {
        // The manager is one instance across tests, so its connection is dropped here along with
        // the socket.
        PcConnectionManager.getInstance().stop();
        if (pc != null) {
            pc.close();
        }
    }

    @Test
    public void pcIsAnnouncedToAndConnectsOnceAllowed() throws Exception {
        HttpServer stub = StubServers.start();
        try {
            pair(AppHost.startMain(), "PC-1");
            // The name sent in 5009 is now the connected device's, and the connection tab is the
            // next screen started.
            assertEquals("stub-pc", PcConnectionManager.getInstance().getConnectedDevice().getName());
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PCConnectionTabActivity.class.getName(), started.getComponent().getClassName());

            // a file the PC sent, tapped in the files tab, is opened and the open reported
            File sent = new File(Environment.getExternalStorageDirectory(), "TDDOWNLOAD/PCFiles/notes.txt");
            sent.getParentFile().mkdirs();
            Files.write(sent.toPath(), "notes".getBytes("UTF-8"));
            // The file sits where the files tab lists received files. The right bottom bar button
            // switches to that tab, and its first item is tapped.
            Activity tab = Robolectric.buildActivity(PCConnectionTabActivity.class, started).setup().get();
            assertTrue(tab.findViewById(R.id.pc_bottom_bar_right).performClick());
            ((ListView) tab.findViewById(2131099878)).performItemClick(null, 0, 0);
            // The open is reported with a GET to report.example carrying u=xl_openwith and a u7
            // parameter.
            AppHost.waitFor("the open report", () -> StubServer.REQUESTS.stream()
                    .anyMatch(r -> r.startsWith("GET http://report.example/?u=xl_openwith&") && r.contains("&u7=")));
        } finally {
            stop();
            stub.stop(0);
        }
    }
}
