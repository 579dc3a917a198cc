/*
 * Throws from a fresh thread and checks three outcomes of the app's crash handling. The exception
 * reaches the handler set before the app starts, and one crash log holding its message is written
 * under the download path. Exactly one report is posted to the bug report host, with the log as
 * its body.
 */
package com.cyvolio.downloadprovider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.storage.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** J8: a crash on any thread is written to the crash log, sent to the bug report host once and handed on to the system's handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {
    static final List<Throwable> handedOn = new ArrayList<>();

    @BeforeClass
    public static void systemHandler() {
        // the handler a device has before the Application starts
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
    }

    @Test
    public void crashIsLoggedReportedAndHandedOn() throws Exception {
        HttpServer server = StubServers.start();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        crashing.start();
        // The uncaught handler runs on the dying thread before it ends, so after join() the
        // outcomes can be checked at once.
        crashing.join();

        assertEquals(1, handedOn.size());
        File[] logs = new File(StoragePaths.getTdDownloadPath(), "ThunderCrash").listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log.contains("boom in a worker"));
        String report = "POST http://bugreport.example/cgi-bin/error_report?";
        AppHost.waitFor("the crash report", () -> StubServer.REQUESTS.stream().anyMatch(r -> r.startsWith(report)));
        // The pause gives a second report time to arrive, so a count of one shows there was no
        // repeat.
        Thread.sleep(300);
        server.stop(0);
        List<String> reports = new ArrayList<>();
        StubServer.REQUESTS.stream().filter(r -> r.startsWith(report)).forEach(reports::add);
        assertEquals(1, reports.size());
        // cid is the log file's name with spaces sent as '+'.
        assertTrue(reports.get(0).contains("type=1") && reports.get(0).contains("cid=" + logs[0].getName().replace(' ', '+')));
        assertTrue(reports.get(0).endsWith(" " + log));
    }
}
