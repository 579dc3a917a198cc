/*
 * Asks SiteIconLoader for a site's icon twice. The first call finds no logo, looks its URL up on
 * sites.example, keeps it in preferences and replies. The second call loads the kept URL and
 * replies with a Bitmap. A site the lookup host does not know is asked for again on every call and
 * never gets a reply.
 */
package com.cyvolio.downloadprovider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.StubServers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A site without a logo URL: its logo is looked up by the site's address (sites.example id=1009), kept, and loaded. */
@RunWith(RobolectricTestRunner.class)
public class SiteIconLookupTest {
    @Test
    public void logoIsLookedUpByTheWholeAddressAndAnUnknownSiteIsAskedAgain() throws Exception {
        HttpServer stub = StubServers.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            List<Message> replies = new ArrayList<>();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    replies.add(Message.obtain(msg));
                }
            };
            SiteIconLoader loader = SiteIconLoader.getInstance();
            String site = "http://movie3.example/?a=1&b=2";
            // Null means nothing is cached yet. The reply carries the last argument, 7, back in
            // arg2.
            assertNull(loader.getSiteIcon(context, site, handler, null, 7));
            AppHost.waitFor("the logo URL", () -> replies.size() == 1);
            assertEquals(7, replies.get(0).arg2);
            // The whole address, query included, is form-encoded into u.
            assertTrue(StubServer.REQUESTS.contains(
                    "GET http://sites.example/get_web_site?id=1009&u=http%3A%2F%2Fmovie3.example%2F%3Fa%3D1%26b%3D2"));
            // Kept in the site_logo_url preferences under the site's full address.
            assertEquals("http://img.example/logo/movie3.png", context.getSharedPreferences("site_logo_url", 0).getString(site, ""));
            loader.getSiteIcon(context, site, handler, null, 7);
            AppHost.waitFor("the logo", () -> replies.size() == 2 && replies.get(1).obj instanceof Bitmap);

            String unknown = "http://nosuch.example/";
            for (int i = 1; i <= 2; i++) {
                assertNull(loader.getSiteIcon(context, unknown, handler, null, 8));
                int asked = i;
                // REQUESTS is copied before streaming because StubServer's thread may still add to
                // it. Waiting for pendingUrls to empty lets the next call start a fresh lookup.
                AppHost.waitFor("the lookup", () -> new ArrayList<>(StubServer.REQUESTS).stream().filter(r -> r.contains("nosuch")).count() == asked
                        && loader.pendingUrls.isEmpty());
            }
            // The unknown site produced no reply, so only the two from the known one remain.
            assertEquals(2, replies.size());
        } finally {
            stub.stop(0);
        }
    }
}
