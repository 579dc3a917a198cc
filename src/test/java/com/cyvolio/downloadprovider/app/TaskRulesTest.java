/*
 * Checks a finished task's row and the service's refusals, using the shared file server's small
 * file, which completes at once. The pause reply comes through a handler passed to pauseTask, and
 * the failed delete shows as a toast. The order matters: the refusals run while the file still
 * exists, the open check needs the finished row, and deleting the file last makes the row offer a
 * fresh download.
 */
package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A finished task in the list: its row opens the file, and once the file is gone downloads it again; a pause of it is
 * refused and a delete of an unknown id fails.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {
    private HttpServer files;

    @Before
    public void serve() throws Exception {
        // Only the file server is started; this test needs no stub server.
        files = TaskListJobTest.serveFiles();
    }

    @After
    public void stop() {
        files.stop(0);
    }

    @Test
    public void finishedTaskOpensIsRedownloadedAndErrorsAreRefused() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppHost.startMain();
        MainActivity.blockClicks = false;
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.metro_entry_home).performClick();
        HomePageActivity list = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
        KankanService service = list.service;
        assertTrue(service.createTask("http://127.0.0.1:" + files.getAddress().getPort() + "/small.bin", "small.bin", 0L, null, null, false, null, 0, null, null));
        // State 3 is what the test waits for as finished; the 1000-byte file completes in one
        // response.
        AppHost.waitFor("the finished task", () -> !service.getTaskList().isEmpty() && service.getTaskList().get(0).mTaskState == 3);
        TaskInfo done = service.getTaskList().get(0);
        File file = new File(done.mFilePath, done.mFileName);

        List<Integer> replies = new ArrayList<>();
        // The handler records only msg.what, so the reply code can be compared.
        service.pauseTask(done.mTaskId, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        });
        AppHost.waitFor("the pause reply", () -> !replies.isEmpty());
        // The refusal is code 105 and the task stays in state 3.
        assertEquals("a finished task is not paused", Integer.valueOf(105), replies.get(0));
        assertEquals(3, service.getTaskState(done.mTaskId));

        // The id is offset by 1000 so it matches no task in this one-task list; the call itself
        // returns true and the failure shows only later in the toast.
        assertTrue(list.removeTaskRecord(done.mTaskId + 1000));
        AppHost.waitFor("the delete reply", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed delete leaves the list and the file untouched.
        assertEquals(1, service.getTaskList().size());
        assertTrue(file.exists());

        ListView rows = (ListView) list.findViewById(2131100140);
        AppHost.waitFor("the finished row", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.view_action_button).performClick();
        // A finished row's action opens the file with an ACTION_VIEW intent whose data path is the
        // downloaded file.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getAbsolutePath(), open.getData().getPath());

        assertTrue(file.delete());
        // The row notices the file was deleted by hand and changes its text; the wait polls for
        // that.
        AppHost.waitFor("the row to tell the file is gone", () -> TaskListJobTest.find(rows, "文件已移除") != null);
        rows.getChildAt(0).findViewById(R.id.view_action_button).performClick();
        // The download confirm leads to a second, traffic prompt that must also be accepted.
        TaskListJobTest.tapDialog("下载");
        AppHost.waitFor("the traffic prompt", () -> TaskListJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即下载") != null);
        TaskListJobTest.tapDialog("立即下载");
        // The new download replaces the old TaskInfo object with a new one, still one entry,
        // finished, with the file back on storage.
        AppHost.waitFor("the new download", () -> service.getTaskList().size() == 1 && service.getTaskList().get(0) != done
                && service.getTaskList().get(0).mTaskState == 3 && file.exists());
    }
}
