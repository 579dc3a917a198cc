/*
 * Drives KankanService and its DownloadEngine against in-process HTTP servers. It checks work
 * queued before the service exists, tasks reloaded after the service is destroyed and rebuilt,
 * which link kinds the engine takes or refuses, batch replies, and a failed task resuming when
 * Wi-Fi returns. serve() answers every download URL, and replies reach the recorder Handler and
 * land in replies. reply() and task() poll until a wanted message or task state shows up. Each
 * test sets controller, and stop() destroys it and joins the engine thread so no engine outlives
 * its test.
 */
package com.cyvolio.downloadprovider.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/** The engine's other jobs through KankanService: reload after a restart, link kinds, batches, network changes. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private final List<HttpServer> servers = new ArrayList<>();
    /**
     * 50,000 bytes of 7, set in serve(). They are the whole body of every path but /slow and the
     * chunk /slow is cut from, so a finished file can be compared byte for byte.
     */
    private final byte[] small = new byte[50000];
    private final List<Message> replies = new ArrayList<>();
    private final Handler recorder = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // obtain(msg) copies the message because the looper recycles the original once
            // handleMessage returns, which clears what and obj before a test reads them.
            replies.add(Message.obtain(msg));
        }
    };
    private ServiceController<KankanService> controller;
    private String base;

    @Before
    public void serve() throws Exception {
        Arrays.fill(small, (byte) 7);
        servers.add(StubServers.start());
        base = "http://127.0.0.1:" + serve(0).getAddress().getPort();
    }

    /**
     * Serves any path; port 0 picks a free port. A path starting /slow gets 4,000,000 bytes in
     * 10,000-byte chunks 50 ms apart, about 400 chunks and 20 seconds, so a slow task is still
     * running when a test pauses or stops it. Other paths get small's 50,000 bytes in 5 chunks
     * with no wait.
     */
    private HttpServer serve(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            boolean slow = ex.getRequestURI().getPath().startsWith("/slow");
            String range = ex.getRequestHeaders().getFirst("Range");
            // All digits of Range are kept, so "bytes=20000-" resumes at 20000; the status stays
            // 200 while the body shrinks to total - from.
            long from = range == null ? 0 : Long.parseLong(range.replaceAll("[^0-9]", ""));
            long total = slow ? 4000000 : small.length;
            // Only /get names its file, so a task from /get?id=1 with an empty name becomes
            // named.bin.
            if (ex.getRequestURI().getPath().equals("/get")) {
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"named.bin\"");
            }
            ex.sendResponseHeaders(200, total - from);
            OutputStream out = ex.getResponseBody();
            try {
                for (long sent = from; sent < total; sent += 10000) {
                    out.write(small, 0, (int) Math.min(10000, total - sent));
                    out.flush();
                    Thread.sleep(slow ? 50 : 0);
                }
            } catch (Exception ignored) {
                // the engine closed the connection
            }
            ex.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        servers.add(server);
        return server;
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            // Fetched before destroy() so the engine thread can still be joined afterwards; the
            // 10-second limit keeps a stuck thread from hanging the run.
            DownloadEngine engine = controller.get().getDownloadEngine();
            controller.destroy();
            engine.engineThread.join(10000);
        }
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private Message reply(int what) {
        AppHost.waitFor("reply " + what, () -> replies.stream().anyMatch(m -> m.what == what));
        return replies.stream().filter(m -> m.what == what).findFirst().get();
    }

    /**
     * Waits for a task with this file name in the state. For state 1 it also needs downloaded
     * bytes, so the file exists before a test measures or pauses it.
     */
    private TaskInfo task(KankanService service, String name, int state) {
        AppHost.waitFor(name + " in state " + state, () -> service.getTaskList().stream()
                .anyMatch(t -> name.equals(t.mFileName) && t.mTaskState == state && (state != 1 || t.mDownloadedSize > 0)));
        return service.getTaskList().stream().filter(t -> name.equals(t.mFileName)).findFirst().get();
    }

    @Test
    public void queuedWorkWaitsForTheEngineAndTasksComeBackAfterRestart() throws Exception {
        KankanService[] ran = new KankanService[1];
        BrothersApplication.instance.runWithService(s -> ran[0] = s);
        // With no service yet, the queued work does not run even on an idle looper; it runs on the
        // service once startService() brings it up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ran[0]);
        controller = AppHost.startService();
        KankanService service = controller.get();
        assertSame(service, ran[0]);

        service.createTask(base + "/small.bin", "small.bin", 0L, null, null, false, null, 0, null, null);
        int doneId = task(service, "small.bin", 3).mTaskId;
        service.createTask(base + "/slow.bin", "slow.bin", 0L, null, null, false, null, 0, null, null);
        TaskInfo slow = task(service, "slow.bin", 1);
        File file = new File(slow.mFilePath, slow.mFileName);
        assertTrue(new File(service.getApplicationInfo().dataDir, "Thunder/dht.cfg").exists());

        DownloadEngine engine = service.getDownloadEngine();
        controller.destroy();
        engine.engineThread.join(10000);
        assertFalse(engine.engineThread.isAlive());
        // Once the engine thread has ended, the file holds still for 300 ms, so no download keeps
        // writing after the service is destroyed.
        long pausedAt = file.length();
        Thread.sleep(300);
        assertEquals(pausedAt, file.length());
        // A fresh service on the same app data. Waiting for two tasks shows both were reloaded
        // from what the first engine saved; slow.bin, the newer, comes first.
        controller = Robolectric.buildService(KankanService.class).create();
        KankanService again = controller.get();
        AppHost.waitFor("the engine again", () -> again.engineReady && again.getTaskList().size() == 2);
        TaskInfo paused = again.getTaskList().get(0);
        TaskInfo done = again.getTaskList().get(1);
        assertEquals(slow.mTaskId, paused.mTaskId);
        assertEquals(2, paused.mTaskState);
        assertEquals(pausedAt, paused.mDownloadedSize);
        assertEquals(4000000, paused.mFileSize);
        assertEquals(base + "/slow.bin", paused.mUrl);
        assertEquals(doneId, done.mTaskId);
        assertEquals(3, done.mTaskState);
        assertEquals(small.length, done.mDownloadedSize);
        assertEquals(small.length, done.mFileSize);
        again.resumeTask(paused.mTaskId, recorder);
        assertEquals(paused, reply(106).obj);
        AppHost.waitFor("more bytes after the restart", () -> file.length() > pausedAt);
    }

    @Test
    public void thunderLinksDownloadAndOtherKindsAreEngineErrors() throws Exception {
        controller = AppHost.startService();
        KankanService service = controller.get();
        String url = base + "/thunder.bin";
        String thunder = "thunder://" + Base64.encodeToString(("AA" + url + "ZZ").getBytes("UTF-8"), Base64.NO_WRAP) + "/";
        service.createTask(thunder, "", 0L, null, null, false, null, 0, null, recorder);
        TaskInfo done = task(service, "thunder.bin", 3);
        assertEquals(done.mTaskId, reply(100).arg1);
        assertArrayEquals(small, Files.readAllBytes(new File(done.mFilePath, done.mFileName).toPath()));
        service.createTask(base + "/get?id=1", "", 0L, null, null, false, null, 0, null, null);
        TaskInfo named = task(service, "named.bin", 3);
        assertArrayEquals(small, Files.readAllBytes(new File(named.mFilePath, "named.bin").toPath()));

        // Five requests the engine refuses follow (ed2k, magnet, two hash-based URL tasks and the
        // torrent task), each answered with reply 101.
        service.createTask("ed2k://|file|a.avi|1000|0123456789ABCDEF0123456789ABCDEF|/", "a.avi", 0L, null, null, false, null, 0, null, recorder);
        service.createTask("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567", "m", 0L, null, null, false, null, 0, null, recorder);
        service.createUrlTask("c.avi", null, "0123456789ABCDEF0123456789ABCDEF01234567", 1000L, false, 0, null, recorder);
        service.createUrlTaskWithFallback("g.avi", null, "0123456789ABCDEF0123456789ABCDEF01234567", 1000L, false, 0, null, recorder);

        File torrent = new File(service.getCacheDir(), "two.torrent");
        // A bencoded torrent with two files, sub/a.txt of 3 bytes and b.bin of 5, under the name
        // dir. A downloaded file that is no torrent parses to null.
        Files.write(torrent.toPath(), ("d8:announce0:4:infod5:filesld6:lengthi3e4:pathl3:sub5:a.txteed6:lengthi5e4:pathl5:b.bineee"
                + "4:name3:dir12:piece lengthi16384e6:pieces0:ee").getBytes("UTF-8"));
        TorrentSeedInfo[] seeds = service.parseTorrentSeeds(torrent.getPath());
        assertEquals(2, seeds.length);
        assertEquals("sub/a.txt", seeds[0].mFileName);
        assertEquals(3, seeds[0].mFileSize);
        assertEquals("b.bin", seeds[1].mFileName);
        assertEquals(5, seeds[1].mFileSize);
        assertNull(service.parseTorrentSeeds(done.mFilePath + done.mFileName));
        service.createBtTask(torrent.getPath(), "dir", new int[] {0, 1}, false, recorder, null);

        AppHost.waitFor("five refusals", () -> replies.stream().filter(m -> m.what == 101).count() == 5);
        // Every refusal has a nonzero arg1, and none added a task: the list holds only the two
        // downloads.
        for (Message m : replies) {
            assertTrue(m.what == 100 || m.arg1 != 0);
        }
        assertEquals(2, service.getTaskList().size());
    }

    @Test
    public void batchRepliesCountFailuresWithUnknownIds() throws Exception {
        controller = AppHost.startService();
        KankanService service = controller.get();
        DownloadEngine engine = service.getDownloadEngine();
        service.createTask(base + "/slow.bin", "a.bin", 0L, null, null, false, null, 0, null, null);
        service.createTask(base + "/slow2.bin", "b.bin", 0L, null, null, false, null, 0, null, null);
        TaskInfo ta = task(service, "a.bin", 1);
        int a = ta.mTaskId;
        int b = task(service, "b.bin", 1).mTaskId;

        // Reply 98 gives the failures in arg1, here 1 for the unknown id 9999, and the paused ids
        // in obj, b then a.
        engine.pauseList(Arrays.asList(a, b, 9999), recorder);
        Message paused = reply(98);
        assertEquals(1, paused.arg1);
        assertEquals(Arrays.asList(b, a), paused.obj);
        task(service, "a.bin", 2);
        task(service, "b.bin", 2);

        // Reply 97 counts the one failure; b, not listed, stays paused in state 2.
        service.startTasks(Arrays.asList(a, 9999), recorder);
        assertEquals(1, reply(97).arg1);
        task(service, "a.bin", 1);
        assertEquals(2, service.getTaskState(b));
        // Pausing an unknown id or an already paused task gives 105 each, and resuming the running
        // a gives 107: three refusals.
        service.pauseTask(9999, recorder);
        service.pauseTask(b, recorder);
        service.resumeTask(a, recorder);
        AppHost.waitFor("three refusals", () -> replies.stream().filter(m -> m.what == 105).count() == 2 && replies.stream().anyMatch(m -> m.what == 107));

        // Reply 99 counts the failure for 9999. Both files go too, and a gone id reads as state
        // -1; removeTaskRecord on it sends 7 with arg1 -1.
        engine.destroyList(Arrays.asList(a, b, 9999), recorder);
        assertEquals(1, reply(99).arg1);
        AppHost.waitFor("the list to empty", () -> service.getTaskList().isEmpty());
        assertEquals(-1, service.getTaskState(a));
        assertFalse(new File(ta.mFilePath, "a.bin").exists());
        assertFalse(new File(ta.mFilePath, "b.bin").exists());
        service.registerHandler(recorder);
        service.removeTaskRecord(a);
        assertEquals(-1, reply(7).arg1);
    }

    @Test
    public void tasksThatFailedOfflineResumeOnWifi() throws Exception {
        controller = AppHost.startService();
        KankanService service = controller.get();
        ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        int port;
        // A free port is closed at once, so until serve(port) below nothing listens there and
        // every connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String later = "http://127.0.0.1:" + port;
        service.addHandler(recorder);
        service.createTask(later + "/online.bin", "online.bin", 0L, null, null, false, null, 0, null, null);
        // Refused while the network is up, the task ends in state 4 with code 130. The addHandler
        // handler gets 108 with the state in arg1 and the id in arg2.
        TaskInfo online = task(service, "online.bin", 4);
        assertEquals(130, online.mTaskFailedCode);
        Message failed = reply(108);
        assertEquals(4, failed.arg1);
        assertEquals(online.mTaskId, failed.arg2);

        // With no active network and the broadcast sent, a new task fails with code 40000 instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        service.createTask(later + "/offline.bin", "offline.bin", 0L, null, null, false, null, 0, null, null);
        TaskInfo offline = task(service, "offline.bin", 4);
        AppHost.waitFor("the offline code", () -> offline.mTaskFailedCode == 40000);

        serve(port);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        task(service, "offline.bin", 3);
        // Resuming clears the code and the operating flag. The task that failed with the network
        // up is not retried and keeps 130.
        assertEquals(0, offline.mTaskFailedCode);
        assertFalse(offline.mIsOperating);
        assertEquals(4, online.mTaskState);
        assertEquals(130, online.mTaskFailedCode);
    }
}
