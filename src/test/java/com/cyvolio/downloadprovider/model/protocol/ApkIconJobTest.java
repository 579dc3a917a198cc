/*
 * Checks the icon flow for downloaded APKs against the stub icon, query, report and statistics
 * hosts, with a second local server serving the downloads. Two real APKs, built with aapt, each
 * hold a one-pixel icon of a known colour. Their SHA-1 in upper-case hex is the cid the app must
 * send. The first round must upload each icon once. The second round starts from cleared tasks and
 * icons and must fetch each icon back by cid without uploading. Finally, a task whose cid already
 * has an icon on the server shows it on its list row, and an unknown one keeps a resource
 * drawable.
 */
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
import com.cyvolio.downloadprovider.storage.StoragePaths;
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
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * A finished .apk task reports to the statistics host and uploads the archive's own icon once, under its cid: the icon
 * server then knows the app. Once a task's content is whole the engine tells its cid: an .apk whose cid the icon server
 * knows gets that icon on its row in the task list, an unknown one keeps the default.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApkIconJobTest {
    /**
     * Matches by prefix because the upload and icon lines carry varying parts after the path.
     */
    private static long count(String prefix) {
        return StubServer.REQUESTS.stream().filter(r -> r.startsWith(prefix)).count();
    }

    /** The icon of the task list row titled name. */
    private static ImageView icon(ListView rows, String name) {
        // Searches only the rows the ListView currently has as children, so a row must be laid out
        // to be found. A missing title fails the test.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.view_title)).getText())) {
                return rows.getChildAt(i).findViewById(R.id.view_icon);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Appends two upper-case hex digits per byte of the SHA-1, giving 40 characters. The queries
     * below compare this string to the one the app sends.
     */
    private static String cid(byte[] content) throws Exception {
        StringBuilder cid = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) {
            cid.append(String.format("%02X", b));
        }
        return cid.toString();
    }

    /** The colour of the icon that the cache file of this task holds. */
    private static int colour(TaskInfo task) throws Exception {
        // Reads the icon file the app cached for the task and masks off alpha, so a green pixel
        // compares equal to 0x00ff00.
        return ImageIO.read(new File(TaskIconCache.buildCacheKey(task))).getRGB(0, 0) & 0xffffff;
    }

    /** An APK built with aapt: package a.name, labelled "name & co", whose icon is one pixel of colour rgb. */
    private static byte[] apk(File dir, String name, int rgb) throws Exception {
        // Builds the aapt inputs under dir/name: a one-pixel PNG as the drawable resource and a
        // manifest pointing at it.
        File res = new File(dir, name + "/res/drawable");
        assertTrue(res.mkdirs());
        BufferedImage pixel = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        pixel.setRGB(0, 0, rgb);
        ImageIO.write(pixel, "png", new File(res, "icon.png"));
        File manifest = new File(dir, name + "/AndroidManifest.xml");
        // The label holds an ampersand, written as &amp; in the XML, so the query's appname
        // arrives URL-encoded as name+%26+co.
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"a." + name
                + "\"><application android:label=\"" + name + " &amp; co\" android:icon=\"@drawable/icon\"/></manifest>").getBytes("UTF-8"));
        File apk = new File(dir, name + ".apk");
        // Runs aapt from the PATH against the framework resources at that fixed path. A non-zero
        // exit fails the test, so both must exist on the machine.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-S", res.getParent(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
        return Files.readAllBytes(apk.toPath());
    }

    @Test
    public void finishedApkReportsAndUploadsItsIconOnce() throws Exception {
        HttpServer stubs = StubServers.start();
        // two APKs to download, each with its own icon
        File dir = Files.createTempDirectory("apks").toFile();
        String[] names = {"one", "two"};
        int[] colours = {0x00ff00, 0x0000ff};
        byte[][] apks = {apk(dir, names[0], colours[0]), apk(dir, names[1], colours[1])};
        String[] cids = {cid(apks[0]), cid(apks[1])};
        // Binds to port 0 so the system picks a free port, and base is built from it later.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] known = "an app the icon server knows".getBytes("UTF-8");
        files.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // known.apk is a short text and unknown.apk is 3000 zero bytes, neither an archive.
            // Any other path starting with /one gets the first APK, and the rest get the second.
            byte[] body = path.equals("/known.apk") ? known : path.equals("/unknown.apk") ? new byte[3000] : apks[path.startsWith("/one") ? 0 : 1];
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        files.start();
        try {
            MainActivity main = AppHost.startMain();
            KankanService service = DownloadServiceHolder.getInstance().service;
            String base = "http://127.0.0.1:" + files.getAddress().getPort();
            for (int i = 0; i < 2; i++) {
                // An effectively final copy for the lambda: after task i, the upload total must be
                // i + 1.
                int uploads = i + 1;
                assertTrue(service.createTask(base + "/" + names[i] + ".apk", names[i] + ".apk", 0L, null, null, false, null, 0, null, null));
                AppHost.waitFor("the icon upload", () -> count("POST http://up.apkimg.example/cgi-bin/upload") == uploads);
                // The query carries the cid and the URL-encoded label, and it is sent once per
                // APK.
                assertEquals(1, count("GET http://query.apkimg.example/cgi-bin/query?cid=" + cids[i] + "&appname=" + names[i] + "+%26+co"));
                // The newest task is first in the list, and its cached icon has its APK's colour.
                assertEquals(colours[i], colour(service.getTaskList().get(0)));
            }
            // The first APK's finished task is also reported to the statistics host, with the file
            // name in u5.
            AppHost.waitFor("the task's report", () -> StubServer.REQUESTS.stream()
                    .anyMatch(r -> r.startsWith("GET http://report.example/?u=xl_accelerate&") && r.contains("&u5=one.apk&")));
            // the two uploads are of different bytes
            assertEquals(2, StubServer.REQUESTS.stream().filter(r -> r.startsWith("POST http://up.apkimg.example/")).distinct().count());

            // from clean app data (no task, no cached icon) the same APKs again: each row asks by cid alone and gets its
            // own icon back, and nothing is sent twice
            for (TaskInfo task : service.getTaskList()) {
                // Removes the task records and then the cached icon files, so the second round
                // starts with nothing the app could reuse.
                service.removeTaskRecord(task.mTaskId);
            }
            for (File cached : new File(StoragePaths.getApkIconCachePath()).listFiles()) {
                assertTrue(cached.delete());
            }
            // Clears the log, so the counts below start from zero for the repeat downloads.
            StubServer.REQUESTS.clear();
            for (int i = 0; i < 2; i++) {
                int fetched = i + 1;
                // The ?again query and new file name make new tasks with the same bytes, so their
                // cids match the first round.
                assertTrue(service.createTask(base + "/" + names[i] + ".apk?again", "again-" + names[i] + ".apk", 0L, null, null, false, null, 0, null, null));
                // The wait needs the (i+1)th icon GET and one labelled query for this APK.
                AppHost.waitFor("the icon by cid", () -> count("GET http://up.apkimg.example/icon/") == fetched
                        && count("GET http://query.apkimg.example/cgi-bin/query?cid=" + cids[fetched - 1] + "&appname=" + names[fetched - 1] + "+%26+co") == 1);
                // A query with the cid and an empty appname must also have been made.
                assertTrue(StubServer.REQUESTS.contains("GET http://query.apkimg.example/cgi-bin/query?cid=" + cids[i] + "&appname="));
                assertEquals(colours[i], colour(service.getTaskList().get(0)));
            }
            // Nothing is uploaded in the second round.
            assertEquals(0, count("POST http://up.apkimg.example/cgi-bin/upload"));

            // another phone has given the icon server an icon for the content of known.apk
            String cid = cid(known);
            // Builds an 8x8 all-red PNG and posts it straight to the upload endpoint, with cid and
            // appname in a Cookie header.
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

            // Opens the task list page through the home entry and waits until it is the current
            // child activity.
            main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.metro_entry_home).performClick();
            AppHost.waitFor("the task list", () -> main.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);
            ListView rows = main.getLocalActivityManager().getCurrentActivity().findViewById(2131100140);
            assertTrue(service.createTask(base + "/known.apk", "known.apk", 0L, null, null, false, null, 0, null, null));
            // The third icon GET since the clear must put a bitmap on the known.apk row, with an
            // opaque red first pixel (0xffff0000).
            AppHost.waitFor("the known icon", () -> count("GET http://up.apkimg.example/icon/") == 3
                    && icon(rows, "known.apk").getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon(rows, "known.apk").getDrawable()).getBitmap().getPixel(0, 0) == 0xffff0000);
            assertEquals(1, count("GET http://query.apkimg.example/cgi-bin/query?cid=" + cid + "&appname="));
            // unknown.apk's cid has no icon at the server.
            assertTrue(service.createTask(base + "/unknown.apk", "unknown.apk", 0L, null, null, false, null, 0, null, null));
            // Waits for the newest task to reach state 3 and for the fourth query with an empty
            // appname, the one for the unknown cid.
            AppHost.waitFor("the unknown task's query", () -> service.getTaskList().get(0).mTaskState == 3
                    && StubServer.REQUESTS.stream().filter(r -> r.endsWith("&appname=")).count() == 4);
            // A fixed pause and a main-looper pass give a late icon time to reach the row before
            // its drawable is checked.
            Thread.sleep(300);
            AppHost.waitFor("the rows", () -> true);
            // The unknown row still shows a drawable created from a resource, not a downloaded
            // bitmap.
            assertEquals(2130837659, shadowOf(icon(rows, "unknown.apk").getDrawable()).getCreatedFromResId());
        } finally {
            // Both servers are stopped even when an assert fails.
            files.stop(0);
            stubs.stop(0);
        }
    }
}
