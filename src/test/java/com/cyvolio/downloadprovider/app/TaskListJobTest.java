/*
 * Exercises a running download's row in the task list against a loopback file server started
 * before and stopped after each test, alongside the stub server. serveFiles, find and tapDialog
 * are shared with the other task tests: the file server gives a small file that finishes at once
 * and a slow, resumable one that stays running long enough to pause, resume and delete it. The
 * test holds the TaskInfo object and polls its fields, waiting on both the task state and what the
 * rows show.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.StubServers;
import com.cyvolio.downloadprovider.app.ui.task.NewTaskView;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The task list, opened from the home tile, shows a service task; its row pauses, resumes and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class TaskListJobTest {
    private HttpServer stub;
    private HttpServer files;

    @Before
    public void serve() throws Exception {
        stub = StubServers.start();
        files = serveFiles();
    }

    /** A loopback file server: /small.bin (1000 bytes at once) and /slow.bin (4 MB at 200 KB/s, resumable with Range). */
    public static HttpServer serveFiles() throws IOException {
        // Port 0 lets the system pick a free loopback port; callers read it back from getAddress.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/small.bin", ex -> {
            // The length is declared up front and the 1000 zero bytes go in one write, so the
            // download completes at once.
            ex.sendResponseHeaders(200, 1000);
            ex.getResponseBody().write(new byte[1000]);
            ex.close();
        });
        files.createContext("/slow.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only digits are kept from the Range header, so an open-ended range such as
            // bytes=16000- gives a start of 16000.
            long from = range == null ? 0 : Long.parseLong(range.replaceAll("[^0-9]", ""));
            long total = 4000000;
            if (range != null) {
                // For that start the header reads bytes 16000-3999999/4000000, and the reply is a
                // 206 of 3984000 bytes.
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
            }
            ex.sendResponseHeaders(range == null ? 200 : 206, total - from);
            OutputStream out = ex.getResponseBody();
            try {
                // 8000 bytes every 40 ms is 200 KB/s, so a full 4000000-byte transfer takes 500
                // chunks or about 20 seconds, leaving time to act on a running task.
                for (long sent = from; sent < total; sent += 8000) {
                    out.write(new byte[8000]);
                    out.flush();
                    Thread.sleep(40);
                }
            } catch (Exception ignored) {
                // the engine closed the connection on pause or delete
            }
            ex.close();
        });
        files.start();
        return files;
    }

    @After
    public void stop() {
        // stop(0) closes each server without waiting for open exchanges to finish.
        files.stop(0);
        stub.stop(0);
    }

    /** The shown text view with exactly this text under view, or null. */
    public static View find(View view, String text) {
        // A view matches only when it is a TextView with exactly this text and is shown, so hidden
        // copies are skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first in order and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing matches; callers that tap the result then fail with a
        // NullPointerException.
        return null;
    }

    /** Taps the button with this text in the dialog on top. */
    public static void tapDialog(String text) {
        // getLatestDialog is the most recently created dialog, so the button must be on the one
        // just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog.getWindow().getDecorView(), text).performClick());
    }

    @Test
    public void rowPausesResumesAndDeletesTheTask() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppHost.startMain();
        MainActivity.blockClicks = false;
        // The home tile switches the embedded activity; the wait below polls until the task list
        // is the current one.
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.metro_entry_home).performClick();
        AppHost.waitFor("the task list", () -> main.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);
        HomePageActivity list = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
        KankanService service = list.service;
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/slow.bin";
        assertTrue(service.createTask(url, "slow.bin", 0L, null, null, false, null, 0, null, null));

        ListView rows = (ListView) list.findViewById(2131100140);
        AppHost.waitFor("the new task", () -> !service.getTaskList().isEmpty());
        TaskInfo task = service.getTaskList().get(0);
        // State 1 is what the test waits for as running; it also needs exactly one row, the file
        // name shown and some bytes already written.
        AppHost.waitFor("the running row", () -> task.mTaskState == 1 && rows.getChildCount() == 1
                && find(rows, "slow.bin") != null && task.mDownloadedSize > 0);
        File file = new File(task.mFilePath, task.mFileName);
        View action = rows.getChildAt(0).findViewById(R.id.view_action_button);

        // The same action button pauses a running row and resumes a paused one; the file size at
        // the pause is kept so the resume can be checked against it.
        assertTrue(action.performClick());
        AppHost.waitFor("the paused row", () -> task.mTaskState == 2 && find(rows, "暂停") != null);
        long pausedAt = file.length();

        rows.getChildAt(0).findViewById(R.id.view_action_button).performClick();
        tapDialog("下载"); // the phone is on mobile data and the traffic prompt is on
        // The resume is proven by the file growing past its size at the pause, not only by the
        // state.
        AppHost.waitFor("the resumed row", () -> task.mTaskState == 1 && file.length() > pausedAt);

        NewTaskView row = (NewTaskView) rows.getChildAt(0);
        // The delete goes long press on the row's main view, the list's delete button, then the
        // confirm dialog; the wait ends when no row is left.
        assertTrue(row.findViewById(R.id.task_normal_view).performLongClick());
        assertTrue(list.findViewById(R.id.home_delete_button).performClick());
        tapDialog("确定");
        AppHost.waitFor("the row to go", () -> rows.getChildCount() == 0);
        // After the delete the service reports state -1 for the old id and the downloaded file is
        // gone.
        assertEquals(-1, service.getTaskState(task.mTaskId));
        assertFalse(file.exists());
    }
}
