/*
 * Writes a blank 64 by 64 image to the cache directory and hands its path to
 * PicProcessActivity.start from the host's current screen. The processing screen is built from the
 * intent that start produced. That screen is then polled until it starts the next one, which must
 * be NewSearchResultActivity carrying two entries under "list" from the stub server's answer.
 * Last, the result screen is built with that list replaced by an empty one, and its setup must not
 * throw.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The camera tile's picture is recognised by the server and its apps are listed on the result screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRecognitionJobTest {
    @Test
    public void shotPictureIsRecognisedAndItsAppsListed() throws Exception {
        StubServers.start();
        MainActivity main = AppHost.startMain();
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // Only needs to be a decodable image file; its pixels are never checked.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PicProcessActivity.start(main.getLocalActivityManager().getCurrentActivity(), shot.getPath());
        Intent process = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PicProcessActivity screen = Robolectric.buildActivity(PicProcessActivity.class, process).setup().get();

        Intent[] result = new Intent[1];
        // The one-slot array lets the lambda keep what it polled. getNextStartedActivity removes
        // each intent it returns, so the intent must be kept on the very poll that finds it.
        AppHost.waitFor("the recognition result", () -> (result[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(NewSearchResultActivity.class.getName(), result[0].getComponent().getClassName());
        // The result intent must carry exactly two parcelable entries under "list".
        assertEquals(2, result[0].getParcelableArrayListExtra("list").size());
        // the result screen started with an empty list opens all the same
        Robolectric.buildActivity(NewSearchResultActivity.class, result[0].putParcelableArrayListExtra("list", new ArrayList<>())).setup();
    }
}
