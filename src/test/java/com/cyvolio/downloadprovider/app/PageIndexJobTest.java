package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu key on the home screen opens the index; a saved site opens in the browser; back returns home. */
@RunWith(RobolectricTestRunner.class)
public class PageIndexJobTest {
    @Test
    public void menuKeyOpensTheIndexWhoseSavedSiteOpensInTheBrowser() throws Exception {
        HttpServer server = StubServers.start();
        try {
            // a site the user saved earlier
            WebSiteInfoManager.getInstance(RuntimeEnvironment.getApplication())
                    .addWebSiteInfo(new SiteNavigation("电影站", null, "http://movie2.example/", 1, 1, 0).toContentValues());
            MainActivity main = AppHost.startMain();
            main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            PageIndexActivity index = ResourceBoxJobTest.shown(main, PageIndexActivity.class);
            GridView grid = index.findViewById(R.id.grid_view);
            AppHost.waitFor("the saved site", () -> VipGateJobTest.find(grid, "电影站") != null);
            // the index leaves the menu key to the launcher, which stays on the index
            main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            assertSame(index, main.getLocalActivityManager().getCurrentActivity());

            grid.performItemClick(grid.getChildAt(0), 0, 0);
            Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            NewBtBrowserActivity browser = Robolectric.buildActivity(NewBtBrowserActivity.class, site).setup().get();
            AppHost.waitFor("the site's page", () -> "http://movie2.example/".equals(shadowOf(browser.webView.webView).getLastLoadedUrl()));

            main.onBackPressed();
            assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MetroHomeActivity);
        } finally {
            server.stop(0);
        }
    }
}
