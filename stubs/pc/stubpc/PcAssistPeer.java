// Stand-in for a PC that assists the phone's downloads (the PC side of assist/link and
// assist/scan). Loopback only: the TCP server binds 127.0.0.1 and the announcement goes to
// 127.0.0.1; nothing is broadcast. Frames and bodies use the app's own PacketCodec.
// Scenarios: "ok" (accept, offer a peer), "reject" (refuse the handshake), "busy" (refuse the
// assist with flag 1), "abort" (accept, then abort from the PC once the phone is ready),
// "sync" (accept, then ask the phone for task sync), "silent" (never answer the handshake).
package stubpc;

import com.cyvolio.downloadprovider.assist.protocol.AssistItem;
import com.cyvolio.downloadprovider.assist.protocol.AssistReadyItem;
import com.cyvolio.downloadprovider.assist.protocol.Packet;
import com.cyvolio.downloadprovider.assist.protocol.PacketCodec;
import com.cyvolio.downloadprovider.assist.scan.AssistScanner;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PcAssistPeer implements Runnable {
    public final String peerId;
    public final String scenario;
    /** Commands received from the phone, in order. */
    public final List<String> received = new CopyOnWriteArrayList<String>();
    private final ServerSocket server;

    public PcAssistPeer(String peerId, String scenario) throws IOException {
        this.peerId = peerId;
        this.scenario = scenario;
        this.server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "PcAssistPeer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Tells the phone's AssistScanner (on this host) about this PC. */
    public void announce(String name, int status) throws IOException {
        String text = "PEERID: " + peerId + "\r\nNAME: " + name + "\r\nTCPPORT: " + getPort() + "\r\nDESTATUS: " + status + "\r\n";
        byte[] data = text.getBytes("UTF-8");
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), AssistScanner.ANNOUNCE_PORT));
        } finally {
            socket.close();
        }
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                serve(server.accept());
            } catch (Exception e) {
                // the phone closed the link or the peer was closed; wait for the next link
            }
        }
    }

    private void serve(Socket socket) throws Exception {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] lengthBytes = new byte[PacketCodec.LENGTH_WIDTH];
            while (true) {
                in.readFully(lengthBytes);
                byte[] body = new byte[PacketCodec.decodeLength(new String(lengthBytes, "US-ASCII"))];
                in.readFully(body);
                Packet packet = PacketCodec.decode(new String(body, "UTF-8"));
                received.add(packet.cmd);
                answer(packet, out);
            }
        } finally {
            socket.close();
        }
    }

    private void answer(Packet packet, OutputStream out) throws Exception {
        if ("handshark_req".equals(packet.cmd)) {
            if ("silent".equals(scenario)) {
                return;
            }
            Packet reply = reply("handshark_resp");
            reply.resultCode = "reject".equals(scenario) ? 1 : 0;
            reply.statusCode = 818;
            send(out, reply);
        } else if ("assist_req".equals(packet.cmd)) {
            AssistItem asked = (AssistItem) packet.items.get(0);
            Packet reply = reply("assist_resp");
            AssistItem item = new AssistItem();
            item.taskId = asked.taskId;
            reply.items.add(item);
            if ("busy".equals(scenario)) {
                reply.resultCode = 1;
                reply.flag = 1;
                send(out, reply);
                return;
            }
            send(out, reply);
            Packet ready = reply("assist_ready_req");
            AssistReadyItem readyItem = new AssistReadyItem();
            readyItem.taskId = asked.taskId;
            readyItem.mode = 1;
            readyItem.level = 1;
            ready.items.add(readyItem);
            send(out, ready);
        } else if ("assist_ready_resp".equals(packet.cmd)) {
            if ("abort".equals(scenario)) {
                send(out, reply("pc_assist_abort_req"));
            } else if ("sync".equals(scenario)) {
                Packet sync = reply("assist_task_sync_req");
                AssistItem item = new AssistItem();
                item.taskId = 9999;
                item.infoId = "http://pc-only.example/file.bin";
                sync.items.add(item);
                send(out, sync);
            }
        } else if ("assist_reoffset_req".equals(packet.cmd)) {
            send(out, reply("assist_reoffset_resp"));
        }
    }

    private Packet reply(String cmd) {
        Packet packet = new Packet();
        packet.cmd = cmd;
        packet.peerId = peerId;
        return packet;
    }

    private static void send(OutputStream out, Packet packet) throws Exception {
        String body = PacketCodec.encode(packet);
        out.write((String.valueOf(PacketCodec.encodeLength(body.getBytes("UTF-8").length)) + body).getBytes("UTF-8"));
        out.flush();
    }

    /** Runs one peer until killed: java stubpc.PcAssistPeer PEERID [scenario]. */
    public static void main(String[] args) throws Exception {
        PcAssistPeer peer = new PcAssistPeer(args[0], args.length > 1 ? args[1] : "ok");
        peer.announce("stub-pc", 1);
        System.out.println("assist peer on 127.0.0.1:" + peer.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }
}
