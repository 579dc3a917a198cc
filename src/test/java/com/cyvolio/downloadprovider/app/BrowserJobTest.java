/*
 * One long scenario against two local HTTP servers: one started here, serving an empty HTML page
 * and fixed APK bytes, and the shared one from StubServers for the app's own hosts. The steps run
 * in order on one MainActivity and one KankanService. Each wait counts tasks cumulatively (1, 2,
 * 3, 5, 6) and expects the newest task at index 0. The network starts as mobile data and switches
 * to Wi-Fi once, before the link download; every later step runs on Wi-Fi.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.model.JsInterface;
import com.cyvolio.downloadprovider.model.WebSiteInfo;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

/**
 * With the SD card in: a site of the box opens in the browser; an address typed on the address screen loads and is
 * offered again by its first letters there and in the box's search; on mobile data a typed download waits for the
 * traffic choice (later: paused, now: downloaded); on Wi-Fi a file link on the page and a batch become tasks. The
 * pages' "share" bridge is given to the app's own pages only; a running download shows its count on the task button.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobTest {
    private final byte[] apk = new byte[50000];
    private HttpServer web;
    private HttpServer stub;
    private String base;

    @Before
    public void serve() throws Exception {
        // A repeating byte pattern, not zeros, so the file comparison catches shifted or truncated
        // data; for example, index 20 gives 260, stored as byte 4.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 13);
        }
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/page.html", ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/html");
            // Length -1 sends no body. The page is empty, which is enough for steps that only
            // check the loaded URL.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        // Every other path, whatever its name, returns the same APK bytes.
        web.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            boolean head = ex.getRequestMethod().equals("HEAD");
            // HEAD gets headers only; GET declares all 50000 bytes, so the download knows its
            // size.
            ex.sendResponseHeaders(200, head ? -1 : apk.length);
            if (!head) {
                ex.getResponseBody().write(apk);
            }
            ex.close();
        });
        web.start();
        // Kept without a scheme, so steps can prefix http or https or type it bare.
        base = "127.0.0.1:" + web.getAddress().getPort();
        stub = StubServers.start();
        // The SD card reads as mounted for the whole test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        stub.stop(0);
        web.stop(0);
    }

    static void tapAddressBar(NewBtBrowserActivity browser) {
        // A down and up pair at the origin acts as a tap on the address field, which opens the
        // address screen.
        browser.webView.urlEdit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        browser.webView.urlEdit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static boolean offers(List items, String url) {
        // Matches on exact URL equality, casting each item to WebSiteInfo.
        return items.stream().anyMatch(o -> url.equals(((WebSiteInfo) o).url));
    }

    private static void waitForTrafficPrompt() {
        // Open only when the latest dialog is showing and holds the 立即下载 button, so an earlier
        // loading dialog does not end the wait.
        AppHost.waitFor("the traffic prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TaskListJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即下载") != null);
    }

    /** Types on the address screen opened from the address bar and hands the answer to the browser. */
    private static void typeAddress(NewBtBrowserActivity browser, String address) {
        AddressInputActivity input = SearchEngineJobTest.openAddressScreen(browser, () -> tapAddressBar(browser));
        // The address bar opens the screen with showType 0, which this check expects.
        assertEquals(0, input.showType);
        input.urlInput.setText(address);
        input.actionText.performClick();
        SearchEngineJobTest.answer(browser, input);
    }

    @Test
    public void browserLoadsTypedAddressesAndDownloadsOnMobileDataAfterTheTrafficChoice() throws Exception {
        MainActivity main = AppHost.startMain(); // on mobile data, with download protection on as by default
        ResourceBoxActivity box = ResourceBoxJobTest.openBox(main);
        // the box's recommended page has the bridge and opens a secure detail link; a page of another host linked from it
        // gets no bridge; a video link plays
        ResourceRecommendWebActivity recommend = (ResourceRecommendWebActivity) ResourceBoxJobTest.shown(main, ResourceboxHome.class)
                .getLocalActivityManager().getActivity(ResourceRecommendWebActivity.class.getName());
        WebView topics = recommend.webController.webView;
        // The box's recommended page must carry the bridge before any navigation.
        assertNotNull(shadowOf(topics).getJavascriptInterface("share"));
        ((JsInterface) shadowOf(topics).getJavascriptInterface("share")).openDetail("https://m.topics.example/topic/1.html");
        ResourceBoxJobTest.shown(main, RecommendWebActivity.class);
        assertEquals("https://m.topics.example/topic/1.html", RecommendWebActivity.urlToLoad);
        main.onBackPressed();
        ResourceBoxJobTest.shown(main, ResourceboxHome.class);
        // Leaving for another host through the WebViewClient removes the bridge, which the next
        // line checks.
        shadowOf(topics).getWebViewClient().shouldOverrideUrlLoading(topics, "http://movie2.example/");
        assertNull(shadowOf(topics).getJavascriptInterface("share"));
        shadowOf(topics).getWebViewClient().shouldOverrideUrlLoading(topics, "http://movie2.example/a.mp4?JUMP=SJXLMP4");
        // The player's intent carries the video link with its query string removed.
        assertEquals("http://movie2.example/a.mp4", shadowOf(recommend).getNextStartedActivity().getDataString());
        box.searchButton.performClick();
        box.searchInput.setText("http://" + base + "/now.apk");
        box.editDoneButton.performClick();
        NewBtBrowserActivity browser = ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class);
        KankanService service = browser.service;
        // Still on mobile data, so the typed APK download waits for the traffic choice.
        waitForTrafficPrompt();
        TaskListJobTest.tapDialog("立即下载");
        assertTrue(ResourceBoxJobTest.shown(main, HomePageActivity.class).getWindow().getDecorView().isShown());
        AppHost.waitFor("the download", () -> service.getTaskList().size() == 1 && service.getTaskList().get(0).mTaskState == 3);

        main.onBackPressed();
        ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class);
        main.onBackPressed();
        ResourceBoxJobTest.shown(main, ResourceboxHome.class);
        // Waits until the browser has released its web view. Reopening the site below builds a new
        // one, read again through browser.webView.
        AppHost.waitFor("a second away from the browser", () -> browser.webView == null);
        ResourceBoxJobTest.tapTile(box, 2, R.id.resource_import_item_normalbutton_id);
        ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class);
        WebView page = browser.webView.webView;
        AppHost.waitFor("the site's page", () -> "http://movie2.example/".equals(shadowOf(page).getLastLoadedUrl()));

        // the app's own page gets the bridge; the detail page it opens of another host gets none, nor a typed page of one
        typeAddress(browser, "m.portal.example/resourse_sl/recom.html");
        AppHost.waitFor("the app's page", () -> "http://m.portal.example/resourse_sl/recom.html".equals(shadowOf(page).getLastLoadedUrl()));
        // Cleared so the next started activity is the detail page opened by the bridge call.
        shadowOf(browser).clearNextStartedActivities();
        ((JsInterface) shadowOf(page).getJavascriptInterface("share")).openDetail("http://" + base + "/page.html");
        // Idling runs the posted work that starts the detail screen.
        shadowOf(Looper.getMainLooper()).idle();
        PageDetailActivity detail = Robolectric.buildActivity(PageDetailActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        assertNull(shadowOf(detail.webView).getJavascriptInterface("share"));
        typeAddress(browser, base + "/page.html");
        String typed = "http://" + base + "/page.html";
        AppHost.waitFor("the typed page", () -> typed.equals(shadowOf(page).getLastLoadedUrl()));
        assertNull(shadowOf(page).getJavascriptInterface("share"));
        AddressInputActivity again = SearchEngineJobTest.openAddressScreen(browser, () -> tapAddressBar(browser));
        again.urlInput.setText("127.0");
        // A prefix of the loopback host is enough for the earlier typed address to be offered.
        assertTrue("the address screen offers the typed address", offers(again.suggestionItems, typed));

        typeAddress(browser, base + "/none.apk");
        waitForTrafficPrompt();
        // Back on the prompt itself; the next assertion checks that the browser's loading dialog
        // is gone too.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("back on the prompt closes the loading dialog too", browser.loadingDialog);

        typeAddress(browser, base + "/later.apk");
        waitForTrafficPrompt();
        TaskListJobTest.tapDialog("稍后下载");
        ResourceBoxJobTest.shown(main, HomePageActivity.class);
        // Two tasks now; the newest, at index 0, waits paused in state 2 because 稍后下载 was chosen.
        AppHost.waitFor("the paused task", () -> service.getTaskList().size() == 2 && service.getTaskList().get(0).mTaskState == 2);
        assertEquals("later.apk", service.getTaskList().get(0).mFileName);

        main.onBackPressed();
        ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From here on the network is Wi-Fi, so later downloads start without the traffic prompt.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // True means the browser took the APK link as a download instead of letting the web view
        // load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://" + base + "/app.apk"));
        AppHost.waitFor("the link's task to finish", () -> service.getTaskList().size() == 3 && service.getTaskList().get(0).mTaskState == 3);
        TaskInfo task = service.getTaskList().get(0);
        assertEquals("app.apk", task.mFileName);
        // The saved file must equal the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(task.mFilePath, task.mFileName).toPath()));

        // a batch of two: the second is made when the service answers the first
        browser.startUrlTasks(new String[] {"one.apk", "two.apk"}, new String[] {"http://" + base + "/one.apk", "http://" + base + "/two.apk"});
        // Confirming the batch brings the total from 3 to 5.
        TaskListJobTest.tapDialog("确定");
        AppHost.waitFor("both tasks of the batch", () -> service.getTaskList().size() == 5);

        // with only a blank page behind the page, back leaves the browser
        shadowOf(browser.webView.webView).pushEntryToHistory("about:blank");
        // Pushed in this order, so the typed page is current and the blank page is the only entry
        // behind it.
        shadowOf(browser.webView.webView).pushEntryToHistory(typed);
        main.onBackPressed();
        ResourceBoxJobTest.shown(main, ResourceboxHome.class);
        box.searchButton.performClick();
        box.searchInput.setText("127.0");
        assertTrue("the box's search offers the typed address", offers(box.visibleItems, typed));
        box.searchInput.setText("http://" + base + "/wifi.apk");
        box.editDoneButton.performClick();
        assertTrue("the task list on screen", ResourceBoxJobTest.shown(main, HomePageActivity.class).getWindow().getDecorView().isShown());
        // The sixth task downloads without a prompt, since the network is Wi-Fi.
        AppHost.waitFor("the typed download", () -> service.getTaskList().size() == 6 && service.getTaskList().get(0).mTaskState == 3);
        main.onBackPressed();
        ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class);

        // a download that keeps running: back in the browser, the task button shows the count
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            main.onBackPressed();
            ResourceBoxJobTest.shown(main, ResourceboxHome.class);
            box.searchButton.performClick();
            box.searchInput.setText("http://127.0.0.1:" + silent.getLocalPort() + "/slow.apk");
            box.editDoneButton.performClick();
            ResourceBoxJobTest.shown(main, HomePageActivity.class);
            main.onBackPressed();
            TextView count = ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class).webView.findViewById(R.id.task_count_text);
            // The count shows only this running task; the earlier ones are finished or paused.
            AppHost.waitFor("the running count", () -> count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString()));
        }
        // a secure address from the box's search loads as typed
        main.onBackPressed();
        ResourceBoxJobTest.shown(main, ResourceboxHome.class);
        box.searchButton.performClick();
        box.searchInput.setText("https://" + base + "/page.html");
        box.editDoneButton.performClick();
        // The secure address is loaded with its https scheme, as typed.
        AppHost.waitFor("the secure page", () -> ("https://" + base + "/page.html").equals(shadowOf(browser.webView.webView).getLastLoadedUrl()));
    }
}
