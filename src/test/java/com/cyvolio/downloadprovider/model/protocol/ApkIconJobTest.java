package com.cyvolio.downloadprovider.model.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.app.HomePageActivity;
import com.cyvolio.downloadprovider.app.MainActivity;
import com.cyvolio.downloadprovider.service.DownloadServiceHolder;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * A finished .apk task reports to the statistics host and uploads its icon once: the icon server then knows the app.
 * Once a task's content is whole the engine tells its cid: an .apk whose cid the icon server knows gets that icon on
 * its row in the task list, an unknown one keeps the default.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApkIconJobTest {
    private static long count(String prefix) {
        return StubServer.REQUESTS.stream().filter(r -> r.startsWith(prefix)).count();
    }

    /** The icon of the task list row titled name. */
    private static ImageView icon(ListView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.view_title)).getText())) {
                return rows.getChildAt(i).findViewById(R.id.view_icon);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void finishedApkReportsAndUploadsItsIconOnce() throws Exception {
        HttpServer stubs = StubServers.start();
        // an APK to download: the app's own resource package, built beside the tests
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        byte[] apk = Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] known = "an app the icon server knows".getBytes("UTF-8");
        files.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = path.equals("/known.apk") ? known : path.equals("/unknown.apk") ? new byte[3000] : apk;
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        files.start();
        try {
            MainActivity main = AppHost.startMain();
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

            // another phone has given the icon server an icon for the content of known.apk
            StringBuilder cid = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(known)) {
                cid.append(String.format("%02X", b));
            }
            BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) {
                red.setRGB(i % 8, i / 8, 0xff0000);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(red, "png", png);
            HttpURLConnection up = (HttpURLConnection) new URL("http://up.apkimg.example/cgi-bin/upload").openConnection();
            up.setDoOutput(true);
            up.setRequestProperty("Cookie", "cid=" + cid + ";appname=Known");
            up.getOutputStream().write(png.toByteArray());
            assertEquals(200, up.getResponseCode());

            main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.metro_entry_home).performClick();
            AppHost.waitFor("the task list", () -> main.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);
            ListView rows = main.getLocalActivityManager().getCurrentActivity().findViewById(2131100140);
            assertTrue(service.createTask(base + "/known.apk", "known.apk", 0L, null, null, false, null, 0, null, null));
            AppHost.waitFor("the known icon", () -> count("GET http://up.apkimg.example/icon/") == 1
                    && icon(rows, "known.apk").getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon(rows, "known.apk").getDrawable()).getBitmap().getPixel(0, 0) == 0xffff0000);
            assertEquals(1, count("GET http://query.apkimg.example/cgi-bin/query?cid=" + cid + "&appname="));
            assertTrue(service.createTask(base + "/unknown.apk", "unknown.apk", 0L, null, null, false, null, 0, null, null));
            AppHost.waitFor("the unknown task's query", () -> service.getTaskList().get(0).mTaskState == 3
                    && StubServer.REQUESTS.stream().filter(r -> r.endsWith("&appname=")).count() == 4);
            Thread.sleep(300);
            AppHost.waitFor("the rows", () -> true);
            assertEquals(2130837659, shadowOf(icon(rows, "unknown.apk").getDrawable()).getCreatedFromResId());
        } finally {
            files.stop(0);
            stubs.stop(0);
        }
    }
}
