package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.GridView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The menu key on the home screen opens the index: the saved sites with their logos (the default icon without one); a
 * site opens in the browser inside the host, whose address bar opens the address screen and whose back returns to the
 * index; a site removed in the box is gone from the index's next showing.
 */
@RunWith(RobolectricTestRunner.class)
public class PageIndexJobTest {
    private static PageIndexActivity openIndex(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        return ResourceBoxJobTest.shown(main, PageIndexActivity.class);
    }

    @Test
    public void indexShowsTheSavedSitesWithLogosAndOpensThemInTheHostedBrowser() throws Exception {
        HttpServer server = StubServers.start();
        try {
            // the box saves the server's sites with their logos; a site saved without one
            MainActivity main = AppHost.startMain();
            ResourceBoxActivity box = ResourceBoxJobTest.openBox(main);
            WebSiteInfoManager.getInstance(RuntimeEnvironment.getApplication())
                    .addWebSiteInfo(new SiteNavigation("电影站", null, "http://film.example/", 1, 1, 0).toContentValues());
            PageIndexActivity index = openIndex(main);
            NavigateGridView sites = index.navigateGrid;
            AppHost.waitFor("the sites' icons", () -> sites.bitmaps.size() == sites.items.size() && sites.items.size() > 1);
            Bitmap plain = (Bitmap) sites.bitmaps.get("http://film.example/");
            Bitmap logo = (Bitmap) sites.bitmaps.get("http://movie1.example/");
            assertTrue("the default icon", plain.sameAs(sites.defaultBitmap));
            assertFalse("the site's logo", logo.sameAs(sites.defaultBitmap));
            // the index leaves the menu key to the launcher, which stays on the index
            assertSame(index, openIndex(main));

            GridView grid = index.findViewById(R.id.grid_view);
            grid.performItemClick(null, sites.items.indexOf(sites.items.stream()
                    .filter(o -> "电影站".equals(((SiteNavigation) o).getName())).findFirst().get()), 0);
            NewBtBrowserActivity browser = ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class);
            AppHost.waitFor("the site's page", () -> "http://film.example/".equals(shadowOf(browser.webView.webView).getLastLoadedUrl()));
            BrowserJobTest.tapAddressBar(browser);
            assertNotNull(shadowOf(browser).getNextStartedActivityForResult());
            main.onBackPressed();
            assertSame(index, main.getLocalActivityManager().getCurrentActivity());

            main.onBackPressed();
            ResourceBoxJobTest.shown(main, MetroHomeActivity.class);
            main.getLocalActivityManager().getCurrentActivity().findViewById(0x7f060223).performClick();
            ResourceBoxJobTest.shown(main, ResourceboxHome.class);
            String removed = ((WebSiteRecord) box.gridAdapter.items.get(1)).siteUrl;
            box.toggleEditMode();
            ResourceBoxJobTest.tapTile(box, 1, R.id.resource_import_item_edit_button_id);
            box.exitEditMode();
            main.onBackPressed();
            openIndex(main);
            AppHost.waitFor("the index without the removed site", () -> sites.items.stream()
                    .noneMatch(o -> removed.equals(((SiteNavigation) o).getUrl())));
        } finally {
            server.stop(0);
        }
    }
}
