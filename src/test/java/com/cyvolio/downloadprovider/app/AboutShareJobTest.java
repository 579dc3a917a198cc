/*
 * One end-to-end test. The app starts against the local server and downloads one file so a
 * finished count exists. Then About's share button is pressed twice. The first share must use the
 * template fetched into the share preferences, filled with that count. The second runs after the
 * stored template is replaced by one with an empty list for the share key, and the screen must
 * show the built-in text instead.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.weibo.WeiboShareActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start takes the share templates from the config host; About's share opens the share screen with them and the app's figures,
 * or with the built-in templates where the stored ones lack the share.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutShareJobTest {
    @Test
    public void aboutShareFillsTheTemplateFromTheConfigHostWithTheAppsFigures() throws Exception {
        HttpServer server = StubServers.start();
        // A 1000-byte body of zeros with its length declared, enough for the task to complete and
        // the finished count to become 1.
        server.createContext("/share.bin", ex -> {
            ex.sendResponseHeaders(200, 1000);
            ex.getResponseBody().write(new byte[1000]);
            ex.close();
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = AppHost.startMain();
            // The share reads its template from preferences, so nothing is shared until the
            // fetched text has been stored.
            AppHost.waitFor("the templates of the config host", () -> app.getSharedPreferences("weibo_share", 0)
                    .getString("template", "").contains("一起来用吧"));
            BaseActivity home = (BaseActivity) main.getLocalActivityManager().getCurrentActivity();
            KankanService service = home.service;
            // The file comes from the same local server, and createTask must report true.
            assertTrue(service.createTask("http://127.0.0.1:" + server.getAddress().getPort() + "/share.bin", "share.bin", 0L,
                    null, null, false, null, 0, null, null));
            // The single task must reach state 3 before sharing, so the figure in the share text
            // is 1.
            AppHost.waitFor("the download", () -> service.getTaskList().size() == 1 && service.getTaskList().get(0).mTaskState == 3);

            // A static field, so its value carries over between tests in the same JVM; it is set
            // false before the clicks below.
            MainActivity.blockClicks = false;
            assertTrue(home.findViewById(R.id.metro_about).performClick());
            // Started activities are only recorded. Each intent is taken and built by hand, here
            // and for the share screen.
            Intent about = shadowOf(app).getNextStartedActivity();
            Activity box = Robolectric.buildActivity(NewAboutBoxActivity.class, about).setup().get();
            assertTrue(box.findViewById(R.id.share_btn).performClick());
            Intent share = shadowOf(app).getNextStartedActivity();
            // Resolving through the package manager checks that the intent matches a manifest
            // entry, which building the activity directly would not.
            assertNotNull("the manifest declares the share screen", app.getPackageManager().resolveActivity(share, 0));
            Activity screen = Robolectric.buildActivity(WeiboShareActivity.class, share).setup().get();
            assertNotNull(VipGateJobTest.find(screen.getWindow().getDecorView(), "我在用星云下载，已经下完1个文件，一起来用吧。 http://share.example"));

            // a stored template that lacks this share's key: the built-in one fills the share
            app.getSharedPreferences("weibo_share", 0).edit().putString("template", "{'sharetask':[]}").commit();
            // The same About box is reused. The changed preference must show in the second share,
            // which the next assertions check.
            assertTrue(box.findViewById(R.id.share_btn).performClick());
            screen = Robolectric.buildActivity(WeiboShareActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertNotNull(VipGateJobTest.find(screen.getWindow().getDecorView(), "星云下载 共下载1个文件，你也来试试。 http://share.example"));
        } finally {
            server.stop(0);
        }
    }
}
