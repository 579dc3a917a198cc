/*
 * Starts the main screen against the stub servers and waits for the home page to show the server's
 * first recommendation card. The card's picture must arrive through the image cache. The picture
 * is then loaded a second time from the cache, and the request log must still show a single fetch
 * of its URL.
 */
package com.cyvolio.downloadprovider.model.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.util.BtImageLoader;
import com.cyvolio.downloadprovider.util.CachePathManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

/** The home screen asks the server for its recommendation cards and shows them, the card's picture loaded through the image cache. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsJobTest {
    @Test
    public void homeShowsTheServersCardsWithTheirPictures() throws Exception {
        HttpServer server = StubServers.start();
        try {
            Activity home = AppHost.startMain().getLocalActivityManager().getCurrentActivity();
            TextView title = home.findViewById(2131100191);
            ImageView image = home.findViewById(2131100188);
            // stubs/server/data/recommend.tsv: the first card of id 0
            AppHost.waitFor("the first card", () -> "本周热门电影".contentEquals(title.getText()));
            // The card came from the request for id 0 with flag 0.
            assertTrue(StubServer.REQUESTS.contains("GET http://portal.example/get_recommend?id=0&flag=0"));
            AppHost.waitFor("the card's picture", () -> image.getDrawable() instanceof BitmapDrawable);
            // The shown bitmap is 48 pixels wide.
            assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

            String picture = "http://img.example/recommend/movie.png";
            // The picture was written to the share path that CachePathManager gives for its URL.
            assertTrue(new File(CachePathManager.getInstance().getSharePath(picture)).length() > 0);
            // A second load returns an image without going to the network, so the log holds
            // exactly one GET of the picture.
            assertNotNull(BtImageLoader.getInstance().loadImage(picture, null, null, 0, 0));
            assertEquals(1, StubServer.REQUESTS.stream().filter(r -> r.equals("GET " + picture)).count());
        } finally {
            // The stub stops even when an assert or a wait fails.
            server.stop(0);
        }
    }
}
