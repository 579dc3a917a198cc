/*
 * Exercises the site box hosted under ResourceboxHome against the stub server, and provides
 * helpers that other job tests reuse. shown waits for an embedded activity of a given type in the
 * host, openBox walks from the home screen to a grid of 37 cells, and tapTile clicks a view inside
 * one grid cell. The test removes a server site in edit mode and re-adds it through the category
 * and add screens, then adds sites from the history and recommended tabs. Results are checked
 * through the saved URLs in WebSiteInfoManager and the requests the stub server logged.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * 淘资源 from the home tile: the site box lists the server's sites; sites added from the categories and from the PC's history show in
 * it; two added sites taken out at once, on the category screen or the add screen, both leave the saved sites.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceBoxJobTest {
    /**
     * Polls until the host's current embedded activity is of the given type, then returns it cast.
     * The class's simple name labels the wait.
     */
    static <T> T shown(MainActivity main, Class<T> type) {
        AppHost.waitFor(type.getSimpleName(), () -> type.isInstance(main.getLocalActivityManager().getCurrentActivity()));
        return type.cast(main.getLocalActivityManager().getCurrentActivity());
    }

    /** Taps the home tile 淘资源 and the tab 网址, and waits for the server's sites in the grid. */
    static ResourceBoxActivity openBox(MainActivity main) {
        // Clicks on whichever screen is current, so the host must be on its home screen when this
        // is called.
        main.getLocalActivityManager().getCurrentActivity().findViewById(0x7f060223).performClick();
        ResourceboxHome home = shown(main, ResourceboxHome.class);
        home.findViewById(R.id.resourcebox_home_tab_second).performClick();
        // The tab swaps the nested host's own embedded activity, so the wait reads
        // ResourceboxHome's manager, not the main host's.
        AppHost.waitFor("the site box", () -> home.getLocalActivityManager().getCurrentActivity() instanceof ResourceBoxActivity);
        ResourceBoxActivity box = (ResourceBoxActivity) home.getLocalActivityManager().getCurrentActivity();
        // The adapter stays null until the list arrives and is built. 37 is the cell count this
        // stub's data yields, and it marks the grid as filled.
        AppHost.waitFor("the server's sites in the grid", () -> box.gridAdapter != null && box.gridAdapter.getCount() == 37);
        return box;
    }

    static void tapTile(ResourceBoxActivity box, int position, int view) {
        // The cell position equals the child index only while the grid shows its first cells,
        // because children are only the visible cells.
        box.gridView.getChildAt(position).findViewById(view).performClick();
    }

    private static List<String> names(ResourceBoxActivity box) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's backing items, so the names follow the data even before the grid
        // redraws.
        for (Object o : box.gridAdapter.items) {
            names.add(((WebSiteRecord) o).name);
        }
        return names;
    }

    /** The first site is saved, the others are not. */
    private static void assertSaved(String kept, String... removed) {
        // Collects the saved URLs from the manager on each call, so the check sees the latest adds
        // and removals.
        List<String> urls = new ArrayList<>();
        for (Object site : WebSiteInfoManager.getInstance(RuntimeEnvironment.getApplication()).getWebSiteInfoList()) {
            urls.add(((SiteNavigation) site).getUrl());
        }
        assertTrue(kept, urls.contains(kept));
        for (String url : removed) {
            assertFalse(url, urls.contains(url));
        }
    }

    @Test
    public void boxShowsTheServersSitesAndSitesAddedFromTheAddScreens() throws Exception {
        HttpServer stub = StubServers.start();
        try {
            MainActivity main = AppHost.startMain();
            ResourceBoxActivity box = openBox(main);
            // The box's request for the site list must have reached the stub server with exactly
            // this query.
            assertTrue(StubServer.REQUESTS.contains("GET http://portal.example/get_web_site?id=1011&start=1&num=100&channel_id=1"));
            // Cell 0 is the site manager tile, labelled from the string resource, ahead of the
            // server's sites.
            assertEquals(box.getString(R.string.resourcebox_sitemanager_label), names(box).get(0));
            assertEquals("Movie Site 1", names(box).get(1));

            box.toggleEditMode();
            // In edit mode, the edit button of cell 1 takes Movie Site 1 out of the adapter right
            // away.
            tapTile(box, 1, R.id.resource_import_item_edit_button_id);
            assertFalse(names(box).contains("Movie Site 1"));
            box.exitEditMode();

            // The normal button of the site manager tile opens the category screen inside the
            // host.
            tapTile(box, 0, R.id.resource_import_item_normalbutton_id);
            AddWebSiteHomePageActivity categories = shown(main, AddWebSiteHomePageActivity.class);
            ListView list = categories.findViewById(R.id.id_website_listview);
            AppHost.waitFor("the categories", () -> list.getCount() == 8);
            list.performItemClick(null, 1, 1);
            AddWebSiteAddPageActivity sites = shown(main, AddWebSiteAddPageActivity.class);
            ListView siteList = sites.findViewById(R.id.web_listView);
            AppHost.waitFor("the movie sites", () -> siteList.getChildCount() > 3);
            // two added sites taken out at once, the one saved earlier first: both leave the saved sites, the one saved after them stays
            siteList.getChildAt(3).findViewById(0x7f060200).performClick();
            siteList.getChildAt(2).findViewById(0x7f060200).performClick();
            // Waits for the cancel toast while the add screen is still open. The saved URLs then
            // show movie2 kept and both movie3 and movie4 gone.
            AppHost.waitFor("the toast", () -> "已取消添加".equals(ShadowToast.getTextOfLatestToast()) && !sites.finished);
            assertSaved("http://movie2.example/", "http://movie3.example/", "http://movie4.example/");
            // Row 0 re-adds Movie Site 1, which the box must show again after going back.
            siteList.getChildAt(0).findViewById(0x7f060200).performClick();
            AppHost.waitFor("the toast", () -> "站点添加成功".equals(ShadowToast.getTextOfLatestToast()));
            sites.findViewById(R.id.back_btn).performClick();
            AppHost.waitFor("the added site back in the box", () -> names(box).contains("Movie Site 1"));

            ResourceboxHome home = shown(main, ResourceboxHome.class);
            home.findViewById(R.id.resourcebox_home_tab_third).performClick();
            // The third tab swaps ResourceboxHome's embedded activity to the add screen, which is
            // read right away.
            AddWebSitesActivity add = (AddWebSitesActivity) home.getLocalActivityManager().getCurrentActivity();
            add.findViewById(R.id.tab_title_history).performClick();
            ListView history = add.findViewById(R.id.site_add_listview3);
            // Three history entries, as served by the stub for the PC's list.
            AppHost.waitFor("the PC's sites", () -> history.getCount() == 3);
            history.performItemClick(null, 0, 0);
            AppHost.waitFor("the toast", () -> "站点添加成功".equals(ShadowToast.getTextOfLatestToast()));
            // the same on the recommended tab
            add.findViewById(R.id.tab_title_recommend).performClick();
            ListView recommended = add.findViewById(R.id.site_add_listview2);
            AppHost.waitFor("the recommended sites", () -> recommended.getCount() > 6);
            // Toasts are counted instead of read by text, because two taps in a row each show one
            // and the latest text alone cannot tell them apart.
            int toasts = ShadowToast.shownToastCount();
            recommended.performItemClick(null, 6, 6);
            recommended.performItemClick(null, 5, 5);
            AppHost.waitFor("a toast for each tap", () -> ShadowToast.shownToastCount() == toasts + 2);
            // The same rule as on the category screen: movie7 then movie6, tapped in a row, must
            // both be unsaved while movie5 stays.
            assertSaved("http://movie5.example/", "http://movie6.example/", "http://movie7.example/");
            home.findViewById(R.id.resourcebox_home_tab_second).performClick();
            AppHost.waitFor("the PC's site in the box", () -> names(box).contains("PC Site 1"));
            // Each id, with the start of its query, must appear among the logged requests. The log
            // is copied first so the stream does not iterate the live list.
            for (String id : new String[] {"1013&ts=0", "1015", "1005&start=1&num=10&type=0&ts=0", "1001"}) {
                assertTrue(id, new ArrayList<>(StubServer.REQUESTS).stream().anyMatch(r -> r.startsWith("GET http://portal.example/get_web_site?id=" + id)));
            }
        } finally {
            stub.stop(0);
        }
    }
}
