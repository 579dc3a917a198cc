/*
 * Drives the browser's search flow end to end under Robolectric: a stub HTTP server runs for the
 * whole test, the browser is reached from the home screen through the resource box, and each
 * search goes through a fresh keyword screen built from the intent the browser asked for.
 * openAddressScreen and answer must be called in pairs, because the first only peeks at the
 * browser's pending request while the second consumes it and delivers the result. A static manager
 * instance is cleared midway so the saved engine choice is read again.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.model.SearchEngineManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The browser's search icon opens the keyword screen: an engine picked from the bundled list builds the search address
 * the browser loads, and is still used after the app starts again; an empty field leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineJobTest {
    /** Taps the view of the browser that opens the address screen and builds the screen it asks for. */
    static AddressInputActivity openAddressScreen(NewBtBrowserActivity browser, Runnable tap) {
        // Peeks without removing the pending request, so it is still queued when answer takes it;
        // calling this twice without answer in between would rebuild the screen from the older
        // request.
        tap.run();
        Intent asked = shadowOf(browser).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddressInputActivity.class, asked).setup().get();
    }

    /** Hands the address screen's answer back to the browser, as Android would. */
    static void answer(NewBtBrowserActivity browser, AddressInputActivity input) {
        // Takes the pending request off the queue and feeds the input screen's result code and
        // data back to the browser, so the next openAddressScreen peeks at the following request.
        shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent,
                shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /**
     * Sends a full Enter press, down then up, so the check does not depend on which half the
     * screen reacts to.
     */
    private static void search(AddressInputActivity input, String words) {
        input.urlInput.setText(words);
        input.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchUsesTheEngineChosenFromTheBundledList() throws Exception {
        HttpServer stub = StubServers.start();
        try {
            MainActivity main = AppHost.startMain();
            ResourceBoxActivity box = ResourceBoxJobTest.openBox(main);
            ResourceBoxJobTest.tapTile(box, 1, R.id.resource_import_item_normalbutton_id);
            NewBtBrowserActivity browser = ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class);
            Runnable searchIcon = () -> browser.webView.findViewById(R.id.search_icon).performClick();
            AddressInputActivity input = openAddressScreen(browser, searchIcon);
            assertEquals(1, input.showType);
            // The engine list is filled asynchronously, so the test polls until it exists before
            // checking that the bundled list has three entries.
            AppHost.waitFor("the engine list", () -> input.engineManager.getEngines() != null);
            assertEquals(3, input.engineManager.getEngines().size());
            // Picks the engine at grid position 1; the expected search address below belongs to
            // that engine.
            input.gridView.performItemClick(null, 1, 1);
            // The query is form-encoded into the address: spaces become plus signs and the
            // ampersand becomes %26, giving q=kitten+%26+videos.
            search(input, "kitten & videos");
            answer(browser, input);
            WebView page = browser.webView.webView;
            String found = "http://www.google.com/search?q=kitten+%26+videos";
            AppHost.waitFor("the search page", () -> found.equals(shadowOf(page).getLastLoadedUrl()));

            // A second round works only because answer consumed the first request; the field is
            // left empty here.
            AddressInputActivity empty = openAddressScreen(browser, searchIcon);
            search(empty, "");
            answer(browser, empty);
            // An empty query loads nothing: the last loaded address is still the earlier search
            // and the browser stays open.
            assertEquals(found, shadowOf(page).getLastLoadedUrl());
            assertFalse(browser.isFinishing());

            // the app starts again: a new manager reads the saved choice
            ReflectionHelpers.setStaticField(SearchEngineManager.class, "instance", null);
            // No engine is picked on this screen, so the expected address can only come from the
            // choice saved in the first round.
            AddressInputActivity again = openAddressScreen(browser, searchIcon);
            AppHost.waitFor("the engine list", () -> again.engineManager.getEngines() != null);
            search(again, "cat");
            // The result is read straight from the input screen instead of being answered back to
            // the browser.
            assertEquals("http://www.google.com/search?q=cat", shadowOf(again).getResultIntent().getStringExtra("URL"));
        } finally {
            // Stopping in finally frees the stub's port even when an assertion fails.
            stub.stop(0);
        }
    }
}
