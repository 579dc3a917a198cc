/*
 * A single test that starts a local server, launches the app through AppHost.startMain, prints the
 * simple name of the screen MainActivity hosts, then prints the texts of visible TextViews in tree
 * order and renders the window to a PNG. Native graphics mode lets drawing produce real pixels.
 * The server is stopped in finally, even when startup fails.
 */
package com.cyvolio.downloadprovider;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.downloadprovider.app.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's runner (README): does the host's part only. It starts the stand-in server, builds the
 * Application and the launcher from the manifest, waits for the engine, prints the screen's visible texts and
 * writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Started first, so startService sees the proxy property and does not start a second
        // server.
        HttpServer server = StubServers.start();
        try {
            MainActivity main = AppHost.startMain();
            View root = main.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("Screen: " + main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
            for (String text : texts) {
                System.out.println("  " + text);
            }
            File png = new File("target/start-screen.png");
            System.out.println("PNG: " + writePng(root, png).getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }

    static void collectTexts(View view, List<String> texts) {
        // A hidden view ends the walk for its whole subtree, so texts inside gone or invisible
        // groups are never listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; order follows a depth-first walk of children by index.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    static File writePng(View root, File file) throws Exception {
        // A fixed 480 by 800 layout, independent of the emulated display, so the image is always
        // the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory when it is missing. Quality 100 has no effect, since PNG is
        // lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
