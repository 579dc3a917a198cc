/*
 * Runs one URL task through KankanService from start to delete against a local server. A fast
 * /small.bin is downloaded and checked byte for byte, then a slow /slow.bin is paused, resumed and
 * deleted. Progress is followed only through the state each message 108 carries, which the
 * listener stores in lastState.
 */
package com.cyvolio.downloadprovider.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.downloadprovider.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The core job: a URL task made through KankanService downloads, pauses, resumes and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class UrlTaskJobTest {
    private HttpServer server;
    /**
     * Filled with i * 7 so the bytes vary, and a download written at a wrong offset fails the
     * array comparison.
     */
    private final byte[] small = new byte[100000];
    private final List<Integer> states = new ArrayList<>();
    /**
     * Stays -1 until the first 108 message, so no wait passes before a state arrives.
     */
    private int lastState = -1;

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < small.length; i++) {
            small[i] = (byte) (i * 7);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/small.bin", ex -> {
            ex.sendResponseHeaders(200, small.length);
            ex.getResponseBody().write(small);
            ex.close();
        });
        // Answers a Range request with 206 and a Content-Range from the start offset to the end.
        // The 4,000,000 zero bytes go out 8000 at a time every 40 ms, which is 500 chunks and
        // about 20 seconds, so the task can be paused and resumed mid-way.
        server.createContext("/slow.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            long from = range == null ? 0 : Long.parseLong(range.replaceAll("[^0-9]", ""));
            long total = 4000000;
            if (range != null) {
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
            }
            ex.sendResponseHeaders(range == null ? 200 : 206, total - from);
            OutputStream out = ex.getResponseBody();
            try {
                for (long sent = from; sent < total; sent += 8000) {
                    out.write(new byte[8000]);
                    out.flush();
                    Thread.sleep(40);
                }
            } catch (Exception ignored) {
                // the engine closed the connection on pause or delete
            }
            ex.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void urlTaskDownloadsPausesResumesAndDeletes() throws Exception {
        KankanService service = AppHost.startService().get();
        Handler listener = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 108 && msg.obj instanceof TaskInfo) {
                    lastState = ((TaskInfo) msg.obj).mTaskState;
                    states.add(lastState);
                }
            }
        };
        service.registerStateHandler(listener);
        service.registerHandler(listener);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        assertTrue(service.createTask(base + "/small.bin", "small.bin", 0L, null, null, false, null, 0, null, listener));
        AppHost.waitFor("the small file to finish", () -> lastState == 3);
        // The only task so far, so it is at index 0.
        TaskInfo done = service.getTaskList().get(0);
        assertArrayEquals(small, Files.readAllBytes(new File(done.mFilePath, done.mFileName).toPath()));
        assertEquals(small.length, done.mFileSize);

        states.clear();
        assertTrue(service.createTask(base + "/slow.bin", "slow.bin", 0L, null, null, false, null, 0, null, listener));
        AppHost.waitFor("the slow file to run", () -> lastState == 1);
        // Newest task first: slow.bin now sits ahead of small.bin at index 0.
        TaskInfo slow = service.getTaskList().get(0);
        File file = new File(slow.mFilePath, slow.mFileName);
        AppHost.waitFor("progress", () -> slow.mDownloadedSize > 0);

        service.pauseTask(slow.mTaskId, listener);
        AppHost.waitFor("the pause", () -> lastState == 2);
        // Read once state 2 is seen, so the resume is proved by the file growing past this length.
        long pausedAt = file.length();
        service.resumeTask(slow.mTaskId, listener);
        AppHost.waitFor("the resume", () -> lastState == 1);
        AppHost.waitFor("more bytes after the resume", () -> file.length() > pausedAt);

        // Deleting reports state 5, removes the file and leaves the id unknown, which reads as -1.
        service.removeTaskRecord(slow.mTaskId);
        AppHost.waitFor("the delete", () -> lastState == 5);
        assertFalse(file.exists());
        assertEquals(-1, service.getTaskState(slow.mTaskId));
    }
}
