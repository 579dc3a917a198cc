/*
 * Runs ResourceBoxActivity alone, with no host, while plain HTTP requests go through a local
 * server that answers any path with an empty site list. The JVM's proxy properties point at that
 * server, so whatever URL the box asks for is answered there. With nothing from the server, the
 * grid must still hold exactly one cell, the site manager tile.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/** The site box's first run when the server's site list comes back empty. */
@RunWith(RobolectricTestRunner.class)
public class ResourceBoxRulesTest {
    @Test
    public void anEmptyServerListStillShowsTheSiteManagerTile() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            // Zero entries and an empty h array. The box must still build its adapter from this
            // answer.
            byte[] body = "{\"num\":0,\"h\":[]}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        // Routes plain http requests through the local server as their proxy, so any host name the
        // box asks for is answered here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
        try {
            ResourceBoxActivity box = Robolectric.buildActivity(ResourceBoxActivity.class).setup().get();
            // The adapter stays null until the list request completes, so the wait ends as soon as
            // the box has built it.
            AppHost.waitFor("the grid", () -> box.gridAdapter != null);
            assertEquals(1, box.gridAdapter.getCount());
            assertEquals(box.getString(R.string.resourcebox_sitemanager_label), ((WebSiteRecord) box.gridAdapter.items.get(0)).name);
        } finally {
            empty.stop(0);
        }
    }
}
