package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The browser's keyword input: an engine picked from the bundled list builds the search address the browser loads. */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineJobTest {
    @Test
    public void searchUsesTheEngineChosenFromTheBundledList() throws Exception {
        HttpServer stub = StubServers.start();
        try {
            MainActivity main = AppHost.startMain();
            ResourceBoxActivity box = ResourceBoxJobTest.openBox(main);
            ResourceBoxJobTest.tapTile(box, 1, R.id.resource_import_item_normalbutton_id);
            NewBtBrowserActivity browser = ResourceBoxJobTest.shown(main, NewBtBrowserActivity.class);
            AddressInputActivity.launch(browser, 1, "", 12);
            Intent asked = shadowOf(browser).getNextStartedActivityForResult().intent;
            AddressInputActivity input = Robolectric.buildActivity(AddressInputActivity.class, asked).setup().get();
            AppHost.waitFor("the engine list", () -> input.engineManager.getEngines() != null);
            assertEquals(3, input.engineManager.getEngines().size());
            input.gridView.performItemClick(null, 1, 1);
            input.urlInput.setText("cat");
            input.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            input.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            Intent result = shadowOf(input).getResultIntent();
            assertEquals("http://www.google.com/search?q=cat", result.getStringExtra("URL"));

            shadowOf(browser).receiveResult(asked, Activity.RESULT_OK, result);
            WebView page = browser.webView.webView;
            AppHost.waitFor("the search page", () -> "http://www.google.com/search?q=cat".equals(shadowOf(page).getLastLoadedUrl()));
        } finally {
            stub.stop(0);
        }
    }
}
