/*
 * Walks the page index screen end to end inside the host, against the stub server. openIndex sends
 * the menu key to the host and waits, through ResourceBoxJobTest.shown, until the index is the
 * current embedded activity; the same helper reaches the add, browser and home screens. The steps
 * share state: the grid, the bitmap map keyed by site URL, the default-icon bitmap and the removed
 * URL are captured early and checked again after later edits. drawnAsSaved compares the visible
 * cells with WebSiteInfoManager's list position by position, by name and by the very bitmap object
 * held in the map.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The menu key on the home screen opens the index: the saved sites with their logos (the default icon without one); a drag
 * that the system cancels leaves nothing floating; its 添加网址 shows the add screen inside the host, whose back returns to
 * the index; after a site is removed in the box and added again there, the index draws each saved site in its own cell,
 * which opens it in the browser inside the host, whose address bar opens the address screen and whose back returns to the
 * index.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageIndexJobTest {
    /**
     * Used both to open the index and to reopen it. When the index is already current, shown
     * returns that same instance, which callers assert with assertSame.
     */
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
            // Saves one more site straight through the manager, at film.example and without a
            // logo. The index must later draw it with its default bitmap.
            WebSiteInfoManager.getInstance(RuntimeEnvironment.getApplication())
                    .addWebSiteInfo(new SiteNavigation("电影站", null, "http://film.example/", 1, 1, 0).toContentValues());
            PageIndexActivity index = openIndex(main);
            NavigateGridView sites = index.navigateGrid;
            // Waits until every item has an entry in the bitmap map and there is more than one
            // item, so both a downloaded logo and the fallback are in place before they are
            // compared.
            AppHost.waitFor("the sites' icons", () -> sites.bitmaps.size() == sites.items.size() && sites.items.size() > 1);
            Bitmap plain = (Bitmap) sites.bitmaps.get("http://film.example/");
            Bitmap logo = (Bitmap) sites.bitmaps.get("http://movie1.example/");
            // sameAs compares pixels: the film site's bitmap must equal the default icon, and
            // movie1's downloaded logo must differ from it.
            assertTrue("the default icon", plain.sameAs(sites.defaultBitmap));
            assertFalse("the site's logo", logo.sameAs(sites.defaultBitmap));
            // the index leaves the menu key to the launcher, which stays on the index
            assertSame(index, openIndex(main));

            // a long press on the first site floats it to be dragged; a drag that the system cancels takes the floating icon
            // away and leaves the grid as it was
            NewDragGrid grid = index.findViewById(R.id.grid_view);
            // Counts the views added through the index's window manager. The floating drag icon
            // appears there as exactly one extra view.
            ShadowWindowManagerImpl windows = Shadow.extract(index.getWindowManager());
            int shown = windows.getViews().size();
            View first = grid.getChildAt(0);
            // Centre of the first cell in grid coordinates, so every touch event below lands on
            // it.
            float x = (first.getLeft() + first.getRight()) / 2f, y = (first.getTop() + first.getBottom()) / 2f;
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            // One second of looper time passes with the finger down, so the grid's long-press
            // handling fires before the move.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, x, y, 0));
            assertEquals(shown + 1, windows.getViews().size());
            // A system cancel instead of an up must remove the floating view and leave the grid
            // enabled and out of drag mode.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_CANCEL, x, y, 0));
            assertEquals(shown, windows.getViews().size());
            assertTrue(grid.isEnabled() && !grid.isDragging);

            // the user scrolls to the end of the index, where the sites removed and added next and the one without a logo stand
            grid.setSelection(sites.items.size() - 1);
            // on each showing, each drawn cell shows the saved site at its position, by name and icon
            BooleanSupplier drawnAsSaved = () -> {
                // Re-read on every poll, because removes and adds change the saved list between
                // the waits.
                List saved = WebSiteInfoManager.getInstance(RuntimeEnvironment.getApplication()).getWebSiteInfoList();
                // False while no cell is drawn, or while the grid still shows a position beyond
                // the list, for example the old last position after a removal.
                boolean same = grid.getChildCount() > 0 && grid.getLastVisiblePosition() < saved.size();
                for (int i = 0; same && i < grid.getChildCount(); i++) {
                    // Visible child i shows list position getFirstVisiblePosition() + i. For
                    // example, with the first visible position at 4, child 2 must match saved
                    // entry 6.
                    SiteNavigation site = (SiteNavigation) saved.get(grid.getFirstVisiblePosition() + i);
                    ImageView icon = grid.getChildAt(i).findViewById(R.id.navigate_item_icon);
                    // The icon is compared with == rather than sameAs, so the cell must show the
                    // exact bitmap object cached for that site's URL.
                    same = site.getName().equals(((TextView) grid.getChildAt(i).findViewById(R.id.navigate_item_name)).getText().toString())
                            && icon.getDrawable() instanceof BitmapDrawable
                            && ((BitmapDrawable) icon.getDrawable()).getBitmap() == sites.bitmaps.get(site.getUrl());
                }
                return same;
            };
            // setSelection only takes effect on a later layout, so the test waits until the last
            // position is visible.
            AppHost.waitFor("the end of the index", () -> grid.getLastVisiblePosition() == sites.items.size() - 1);
            // 添加网址 shows the add screen inside the host; its back key returns to the index
            index.findViewById(R.id.navigate_activity_first_button).performClick();
            AddWebSiteHomePageActivity categories = ResourceBoxJobTest.shown(main, AddWebSiteHomePageActivity.class);
            ListView list = categories.findViewById(R.id.id_website_listview);
            // Waits for eight categories with loading finished, so the back key is not handled
            // while the list is still filling.
            AppHost.waitFor("the categories", () -> list.getCount() == 8 && !categories.isLoading);
            // The key goes to the host, which must hand control back to the index rather than to
            // the home screen.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertSame(index, main.getLocalActivityManager().getCurrentActivity());

            // a site removed in the box, then added again from the index's 添加网址
            main.onBackPressed();
            ResourceBoxJobTest.shown(main, MetroHomeActivity.class);
            main.getLocalActivityManager().getCurrentActivity().findViewById(0x7f060223).performClick();
            ResourceBoxJobTest.shown(main, ResourceboxHome.class);
            // URL of the third grid item. The test later checks that this same URL is re-added at
            // the end of the saved list.
            String removed = ((WebSiteRecord) box.gridAdapter.items.get(2)).siteUrl;
            // Edit mode has to be on for the tile's edit button to remove the site, and it is left
            // again before leaving the box.
            box.toggleEditMode();
            ResourceBoxJobTest.tapTile(box, 2, R.id.resource_import_item_edit_button_id);
            box.exitEditMode();
            main.onBackPressed();
            // Back from the box returns home, and the menu key must bring back the same index
            // instance, not a fresh one.
            assertSame(index, openIndex(main));
            AppHost.waitFor("the shorter list in the drawn cells", drawnAsSaved);
            index.findViewById(R.id.navigate_activity_first_button).performClick();
            assertSame(categories, ResourceBoxJobTest.shown(main, AddWebSiteHomePageActivity.class));
            AppHost.waitFor("the categories", () -> list.getCount() == 8 && !categories.isLoading);
            // Opens category position 1, whose add screen lists the movie sites.
            list.performItemClick(null, 1, 1);
            AddWebSiteAddPageActivity add = ResourceBoxJobTest.shown(main, AddWebSiteAddPageActivity.class);
            ListView siteList = add.findViewById(R.id.web_listView);
            AppHost.waitFor("the movie sites", () -> siteList.getChildCount() > 0);
            // The button inside the first row is found by resource id and tapped. Success is
            // judged only by the toast text.
            siteList.getChildAt(0).findViewById(0x7f060200).performClick();
            AppHost.waitFor("the toast", () -> "站点添加成功".equals(ShadowToast.getTextOfLatestToast()));
            // The add screen's own back button, not the key, must also return to the index.
            add.findViewById(R.id.back_btn).performClick();
            assertSame(index, main.getLocalActivityManager().getCurrentActivity());

            // the re-added site stands last, after the one without a logo
            List saved = WebSiteInfoManager.getInstance(RuntimeEnvironment.getApplication()).getWebSiteInfoList();
            // The last saved entry must be the re-added URL and the one before it the logo-less
            // site, so the removal and re-add moved that site to the end.
            int last = saved.size() - 1;
            assertEquals(removed, ((SiteNavigation) saved.get(last)).getUrl());
            assertEquals("电影站", ((SiteNavigation) saved.get(last - 1)).getName());
            AppHost.waitFor("the saved sites in the drawn cells", drawnAsSaved);
            // The film site's bitmap is looked up again after the list changed and must still
            // match the default icon's pixels.
            assertTrue("the default icon", plain.sameAs((Bitmap) sites.bitmaps.get("http://film.example/")));

            // each cell opens its own site in the browser inside the host: the one without a logo, then, at the end, the re-added one
            grid.performItemClick(grid.getChildAt(last - 1 - grid.getFirstVisiblePosition()), last - 1, 0);
            NewBtBrowserActivity browser = ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class);
            // Reads the browser's inner web view through its shadow. The wait ends once the film
            // URL is the last one loaded.
            AppHost.waitFor("the site's page", () -> "http://film.example/".equals(shadowOf(browser.webView.webView).getLastLoadedUrl()));
            BrowserJobTest.tapAddressBar(browser);
            // The address bar starts a screen for a result from the browser itself, instead of
            // swapping the embedded activity, so it shows up in the browser shadow's result queue.
            assertNotNull(shadowOf(browser).getNextStartedActivityForResult());
            main.onBackPressed();
            assertSame(index, main.getLocalActivityManager().getCurrentActivity());
            grid.setSelection(last);
            // Waits until the last position is drawn and its cell's name matches the saved entry,
            // so the click below hits the re-added site's cell.
            AppHost.waitFor("the re-added site's cell", () -> grid.getLastVisiblePosition() == last && ((SiteNavigation) saved.get(last)).getName()
                    .equals(((TextView) grid.getChildAt(last - grid.getFirstVisiblePosition()).findViewById(R.id.navigate_item_name)).getText().toString()));
            grid.performItemClick(grid.getChildAt(last - grid.getFirstVisiblePosition()), last, 0);
            ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class);
            // The same browser instance is reused, so its last loaded URL must change to the
            // removed and re-added URL.
            AppHost.waitFor("the re-added site's page", () -> removed.equals(shadowOf(browser.webView.webView).getLastLoadedUrl()));
        } finally {
            server.stop(0);
        }
    }
}
