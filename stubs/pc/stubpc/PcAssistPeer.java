// Stand-in for a PC that assists the phone's downloads (the PC side of assist/link and
// assist/scan). Loopback only: the TCP server binds 127.0.0.1 and the announcement goes to
// 127.0.0.1; nothing is broadcast. Frames and bodies use the app's own PacketCodec.
// Scenarios: "ok" (accept, offer a peer), "reject" (refuse the handshake), "busy" (refuse the
// assist with flag 1), "abort" (accept, then abort from the PC once the phone is ready),
// "sync" (accept, then ask the phone for task sync), "silent" (never answer the handshake).
// Once the phone is ready, its engine loads the task through this PC: an HTTP GET of the whole
// url on the same port, which the PC fetches from the origin and relays, until either side aborts.
// An abort with reason 5 entrusts the task to this PC, which keeps it in entrusted.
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.CopyOnWriteArrayList;

public class PcAssistPeer implements Runnable {
    public final String peerId;
    public final String scenario;
    /** Commands received from the phone, in order. */
    public final List<String> received = new CopyOnWriteArrayList<String>();
    /** Urls of the files the phone asked this PC to assist with. */
    public final List<String> asked = new CopyOnWriteArrayList<String>();
    /** Urls of the tasks the phone entrusted to this PC. */
    public final List<String> entrusted = new CopyOnWriteArrayList<String>();
    /** Bytes relayed to the phone's engine. */
    public final AtomicLong relayed = new AtomicLong();
    private final List<Socket> relays = new CopyOnWriteArrayList<Socket>();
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
                Socket socket = server.accept();
                Thread link = new Thread(() -> {
                    try {
                        serve(socket);
                    } catch (Exception e) {
                        // the phone closed the link or the relay; wait for the next one
                    }
                }, "PcAssistPeer-link");
                link.setDaemon(true);
                link.start();
            } catch (Exception e) {
                // the peer was closed
            }
        }
    }

    private void serve(Socket socket) throws Exception {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] lengthBytes = new byte[PacketCodec.LENGTH_WIDTH];
            in.readFully(lengthBytes, 0, 4);
            if (new String(lengthBytes, 0, 4, "US-ASCII").equals("GET ")) {
                relay(socket, in, out);
                return;
            }
            in.readFully(lengthBytes, 4, lengthBytes.length - 4);
            while (true) {
                byte[] body = new byte[PacketCodec.decodeLength(new String(lengthBytes, "US-ASCII"))];
                in.readFully(body);
                Packet packet = PacketCodec.decode(new String(body, "UTF-8"));
                received.add(packet.cmd);
                answer(packet, out);
                in.readFully(lengthBytes);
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
            this.asked.add(asked.infoId);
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
                stopRelays();
                send(out, reply("pc_assist_abort_req"));
            } else if ("sync".equals(scenario)) {
                Packet sync = reply("assist_task_sync_req");
                AssistItem item = new AssistItem();
                item.taskId = 9999;
                item.infoId = "http://pc-only.example/file.bin";
                sync.items.add(item);
                send(out, sync);
            }
        } else if ("phone_assist_abort_req".equals(packet.cmd)) {
            for (Object item : packet.items) {
                if (((AssistItem) item).abortReason == 5) {
                    entrusted.add(((AssistItem) item).infoId);
                }
            }
            stopRelays();
        } else if ("assist_reoffset_req".equals(packet.cmd)) {
            send(out, reply("assist_reoffset_resp"));
        }
    }

    /** Fetches "GET <url> HTTP/1.0" (with its Range) from the origin and sends the answer on. */
    private void relay(Socket socket, DataInputStream in, OutputStream out) throws Exception {
        relays.add(socket);
        HttpURLConnection origin = null;
        try {
            String line = in.readLine();
            origin = (HttpURLConnection) new URL(line.split(" ")[0]).openConnection(Proxy.NO_PROXY);
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                if (header.toLowerCase().startsWith("range:")) {
                    origin.setRequestProperty("Range", header.substring(6).trim());
                }
            }
            String head = "HTTP/1.0 " + origin.getResponseCode() + " OK\r\n";
            for (String name : new String[] {"Content-Length", "Content-Range"}) {
                if (origin.getHeaderField(name) != null) {
                    head += name + ": " + origin.getHeaderField(name) + "\r\n";
                }
            }
            out.write((head + "\r\n").getBytes("US-ASCII"));
            InputStream body = origin.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n = body.read(buffer); n > 0; n = body.read(buffer)) {
                out.write(buffer, 0, n);
                relayed.addAndGet(n);
            }
            body.close();
        } finally {
            relays.remove(socket);
            if (origin != null) {
                origin.disconnect(); // on an abort too: the origin stops sending
            }
        }
    }

    private void stopRelays() throws IOException {
        for (Socket relay : relays) {
            relay.close();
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
