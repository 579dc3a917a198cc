/*
 * Loads pages of the add-sites category list through ResourceCategoryLoader and collects the
 * loader's replies from a main-looper handler. The first load runs with the stub server up, so a
 * successful page is fetched and cached. With the server stopped, a later load must answer from
 * that cache with the same sites.
 */
package com.cyvolio.downloadprovider.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.model.protocol.website.SiteListResult;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The category pages of the add-sites screen: cached on success, answered from the cache when the server fails. */
@RunWith(RobolectricTestRunner.class)
public class WebSiteCacheRulesTest {
    /**
     * Filled by the handler and cleared by load, so each load reads only its own reply.
     */
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message, because the looper recycles the original
            // after handleMessage returns.
            replies.add(Message.obtain(msg));
        }
    };

    /**
     * Requests page 1 with 10 entries for the category and server timestamp given. It then blocks
     * until a reply arrives and returns the first one.
     */
    private Message load(int category, int serverTs) {
        replies.clear();
        ResourceCategoryLoader.create(RuntimeEnvironment.getApplication(), category, serverTs, handler, 0).load(1, 10);
        AppHost.waitFor("the page", () -> !replies.isEmpty());
        return replies.get(0);
    }

    private static List<String> names(Message reply) {
        List<String> names = new ArrayList<>();
        // Each reply's obj is a DownloadTask whose data is a SiteListResult. Names are paired with
        // download counts, so both order and counts are compared.
        for (WebSiteRecord r : ((SiteListResult) ((DownloadTask) reply.obj).data).sites) {
            names.add(r.name + "/" + r.downloadTimes);
        }
        return names;
    }

    @Test
    public void serverFailureAndEmptyPagesAreAnsweredFromTheCache() throws Exception {
        HttpServer stub = StubServers.start();
        List<String> online;
        try {
            online = names(load(1, 1700000000));
            assertEquals(List.of("Soft Site 1/99", "Soft Site 2/98", "Soft Site 3/97", "Soft Site 4/96"), online);
            // Category 7 has no sites on the stub, so the reply has arg1 -1 and a null obj.
            Message none = load(7, 1700000000);
            assertEquals(-1, none.arg1);
            assertNull(none.obj);
        } finally {
            // Stopping the stub in finally makes the next load fail at the server, even if an
            // assert above failed.
            stub.stop(0);
        }
        // Loaded with the server gone and a different timestamp, category 1 still answers with
        // arg1 0 and the same four sites as online, served from the cache.
        Message cached = load(1, 1700000001);
        assertEquals(0, cached.arg1);
        assertEquals(online, names(cached));
    }
}
