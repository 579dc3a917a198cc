package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.webkit.WebView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** On Wi-Fi with the SD card in: a site of the box opens in the browser; an address typed without scheme loads; a file link on the page becomes a task. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobTest {
    @Test
    public void browserLoadsASiteAndATypedAddressAndALinkOnThePageBecomesATask() throws Exception {
        byte[] apk = new byte[50000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 13);
        }
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/page.html", ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        web.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        web.start();
        HttpServer stub = StubServers.start();
        try {
            MainActivity main = AppHost.startMain();
            ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ResourceBoxActivity box = ResourceBoxJobTest.openBox(main);
            ResourceBoxJobTest.tapTile(box, 2, R.id.resource_import_item_normalbutton_id);
            NewBtBrowserActivity browser = ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class);
            WebView page = browser.webView.webView;
            AppHost.waitFor("the site's page", () -> "http://movie2.example/".equals(shadowOf(page).getLastLoadedUrl()));

            String base = "127.0.0.1:" + web.getAddress().getPort();
            browser.webView.findViewById(R.id.search_icon).performClick();
            browser.webView.urlEdit.setText(base + "/page.html");
            browser.webView.findViewById(R.id.confirm_button).performClick();
            AppHost.waitFor("the typed page", () -> ("http://" + base + "/page.html").equals(shadowOf(page).getLastLoadedUrl()));

            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://" + base + "/app.apk"));
            KankanService service = browser.service;
            AppHost.waitFor("the task to finish", () -> service.getTaskList().size() == 1 && service.getTaskList().get(0).mTaskState == 3);
            TaskInfo task = service.getTaskList().get(0);
            assertEquals("app.apk", task.mFileName);
            assertArrayEquals(apk, Files.readAllBytes(new File(task.mFilePath, task.mFileName).toPath()));
        } finally {
            stub.stop(0);
            web.stop(0);
        }
    }
}
