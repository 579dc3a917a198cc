package com.cyvolio.downloadprovider.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Error paths of the task list: a finished task is not paused, an unknown id is not deleted. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {
    private HttpServer files;

    @Before
    public void serve() throws Exception {
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/small.bin", ex -> {
            ex.sendResponseHeaders(200, 1000);
            ex.getResponseBody().write(new byte[1000]);
            ex.close();
        });
        files.start();
    }

    @After
    public void stop() {
        files.stop(0);
    }

    @Test
    public void finishedTaskIsNotPausedAndUnknownIdIsNotDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppHost.startMain();
        MainActivity.blockClicks = false;
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.metro_entry_home).performClick();
        HomePageActivity list = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
        KankanService service = list.service;
        assertTrue(service.createTask("http://127.0.0.1:" + files.getAddress().getPort() + "/small.bin", "small.bin", 0L, null, null, false, null, 0, null, null));
        AppHost.waitFor("the finished task", () -> !service.getTaskList().isEmpty() && service.getTaskList().get(0).mTaskState == 3);
        TaskInfo done = service.getTaskList().get(0);

        List<Message> replies = new ArrayList<>();
        service.startTask(done.mTaskId, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        AppHost.waitFor("the pause reply", () -> !replies.isEmpty());
        assertEquals(105, replies.get(0).what);
        assertEquals(3, service.getTaskState(done.mTaskId));

        assertTrue(list.removeTaskRecord(done.mTaskId + 1000));
        AppHost.waitFor("the delete reply", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, service.getTaskList().size());
        assertTrue(new File(done.mFilePath, done.mFileName).exists());
    }
}
