package com.cyvolio.downloadprovider.model.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.service.DownloadServiceHolder;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Properties;

import stubserver.StubServer;

/** A finished .apk task reports to the statistics host and uploads its icon once: the icon server then knows the app. */
@RunWith(RobolectricTestRunner.class)
public class ApkIconJobTest {
    private static long count(String prefix) {
        return StubServer.REQUESTS.stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void finishedApkReportsAndUploadsItsIconOnce() throws Exception {
        HttpServer stubs = StubServers.start();
        // an APK to download: the app's own resource package, built beside the tests
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        byte[] apk = Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        files.start();
        try {
            AppHost.startMain();
            KankanService service = DownloadServiceHolder.getInstance().service;
            String base = "http://127.0.0.1:" + files.getAddress().getPort();
            String query = "GET http://query.apkimg.example/cgi-bin/query?cid=&appname="
                    + URLEncoder.encode(service.getString(R.string.app_name), "UTF-8");

            assertTrue(service.createTask(base + "/first.apk", "first.apk", 0L, null, null, false, null, 0, null, null));
            AppHost.waitFor("the icon upload", () -> count("POST http://up.apkimg.example/cgi-bin/upload") == 1);
            assertEquals(1, count(query));
            AppHost.waitFor("the task's report", () -> StubServer.REQUESTS.stream()
                    .anyMatch(r -> r.startsWith("GET http://report.example/?u=xl_accelerate&") && r.contains("&u5=first.apk&")));
            TaskInfo first = service.getTaskList().get(0);
            byte[] icon = Files.readAllBytes(new File(TaskIconCache.buildCacheKey(first)).toPath());
            assertEquals("PNG", new String(icon, 1, 3, "ISO-8859-1"));

            // the same app again: the server has its icon now, so it is not sent twice
            assertTrue(service.createTask(base + "/again.apk", "again.apk", 0L, null, null, false, null, 0, null, null));
            AppHost.waitFor("the second icon query", () -> count(query) == 2);
            Thread.sleep(500);
            assertEquals(1, count("POST http://up.apkimg.example/cgi-bin/upload"));
        } finally {
            files.stop(0);
            stubs.stop(0);
        }
    }
}
