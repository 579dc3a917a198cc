/*
 * Checks the BT tile from storage to engine: a small torrent file is written to mounted external
 * storage, the creation screen asks at once for a file pick, the explorer's result is handed back
 * by hand, and the listed files are checked before download. A handler registered on the
 * application collects the engine's reply codes; it is registered before the download tap so no
 * reply is missed.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.service.KankanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The BT tile: a .torrent picked on storage lists its files, and "下载" hands it to the engine, whose answer reaches the reply handlers. */
@RunWith(RobolectricTestRunner.class)
public class TaskListBtJobTest {
    @Test
    public void torrentIsPickedListedAndDownloaded() throws Exception {
        // Storage is marked mounted before anything reads it, so the torrent path and the
        // explorer's listing exist.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File torrent = new File(Environment.getExternalStorageDirectory(), "seed.torrent");
        torrent.getParentFile().mkdirs();
        // Written as ASCII bytes; the assertions below expect two listed files, the first named
        // a.bin.
        Files.write(torrent.toPath(), ("d4:infod5:filesld6:lengthi10000e4:pathl5:a.bineed6:lengthi20000e4:pathl5:b.bineee"
                + "4:name4:seed12:piece lengthi16384e6:pieces20:aaaaaaaaaaaaaaaaaaaaee").getBytes("US-ASCII"));
        MainActivity main = AppHost.startMain();
        MainActivity.blockClicks = false;
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        KankanService service = ((BaseActivity) home).service;
        home.findViewById(R.id.metro_entry_bt).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BtTaskCreateHomepage bt = Robolectric.buildActivity(BtTaskCreateHomepage.class, started).setup().get();

        // The creation screen requests a file pick as soon as it starts; the explorer is built
        // from that request.
        Intent pick = shadowOf(bt).getNextStartedActivityForResult().intent;
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, pick).setup().get();
        ListView files = (ListView) explorer.findViewById(R.id.file_explorer_list);
        // populateItems creates the list's child views so an item can be found by its text and
        // clicked.
        shadowOf(files).populateItems();
        assertTrue(shadowOf(files).performItemClick(shadowOf(files).findIndexOfItemContainingText("seed.torrent")));
        assertTrue(explorer.isFinishing());
        // Hands the explorer's result back to the creation screen with the original pick request,
        // as Android would.
        shadowOf(bt).receiveResult(pick, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());

        ListView seeds = (ListView) bt.findViewById(R.id.bt_task_files);
        assertEquals(2, seeds.getAdapter().getCount());
        assertTrue(seeds.getAdapter().getItem(0).toString().startsWith("a.bin"));
        List<Integer> replies = new ArrayList<>();
        ((BrothersApplication) RuntimeEnvironment.getApplication()).registerHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only msg.what is kept, in arrival order.
                replies.add(msg.what);
            }
        });
        bt.findViewById(R.id.bt_task_download).performClick();
        // The download tap raises a confirm dialog that must be accepted before any reply can
        // come.
        TaskListJobTest.tapDialog("立即下载"); // on mobile data with the traffic prompt on
        AppHost.waitFor("the engine's answer", () -> !replies.isEmpty());
        // The first reply must be code 101, and no task is left in the service's list afterwards.
        assertEquals("BT downloads are the stand-in engine's error", Integer.valueOf(101), replies.get(0));
        assertTrue(service.getTaskList().isEmpty());
    }
}
