/*
 * Runs one task through the PC-assist offer end to end, using two other test classes as fixtures:
 * PcAssistJobTest supplies the stub PC peer, the task and the list rows, and PcConnectionJobTest
 * supplies the pairing. The task is first offered and declined, then offered and accepted, and
 * finally taken back through the row's own action button. The hooks only forward to those
 * fixtures, so any setup order they need is their own.
 */
package com.cyvolio.downloadprovider.assist;

import static com.cyvolio.downloadprovider.app.TaskListJobTest.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolio.downloadprovider.AppHost;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.cyvolio.pc.PcConnectionJobTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A PC paired on the PC screens assists a new task by itself: it is asked for the task's file, and the row's offer hands
 * the task to it: 取消 changes nothing, 确定 pauses it on the phone and the PC gets it.
 */
@RunWith(RobolectricTestRunner.class)
public class PcEntrustJobTest {
    /**
     * Holds the peer, task and rows that every step reads, and it is the only fixture that serve
     * starts.
     */
    private final PcAssistJobTest row = new PcAssistJobTest();
    /**
     * It is not started in serve. It is handed to openList to pair the PC, and it is stopped next
     * to row in stop.
     */
    private final PcConnectionJobTest pairing = new PcConnectionJobTest();

    @Before
    public void serve() throws Exception {
        row.serve();
    }

    @After
    public void stop() throws Exception {
        row.stop();
        pairing.stop();
    }

    @Test
    public void rowEntrustsTheTaskToThePc() throws Exception {
        // Pairs a PC named PC-TRUST and opens the list. From then on the task under test is read
        // from row.task.
        row.openList(pairing, "PC-TRUST");
        assertTrue(row.assistedRow("PC-TRUST").performClick());
        tapDialog("取消");
        TaskInfo task = row.task;
        // Before any choice is made, the peer has been asked for exactly one file, this task's
        // URL.
        assertEquals("[" + task.mUrl + "]", row.peer.asked.toString());
        AppHost.waitFor("the dialog to close", () -> true);
        // Declining changes nothing: the task is not entrusted, its state stays 1, and no abort
        // request reaches the PC.
        assertFalse(task.isEnstrustedTask());
        assertEquals(1, task.mTaskState);
        assertFalse(row.peer.received.contains("phone_assist_abort_req"));

        // Offers the task again through the pcassist_action button of the first row, which is this
        // task's row.
        assertTrue(row.rows.getChildAt(0).findViewById(R.id.pcassist_action).performClick());
        tapDialog("确定");
        // Accepting is asynchronous. The wait ends only when three things hold at once: the task
        // is entrusted, its state is 2, and it is no longer operating.
        AppHost.waitFor("the entrusted, paused task", () -> task.isEnstrustedTask() && task.mTaskState == 2 && !task.mIsOperating);
        // The peer's entrusted list holds this one URL, so the task was handed over exactly once.
        assertEquals("[" + task.mUrl + "]", row.peer.entrusted.toString());

        // The row's ordinary action button takes the task back, so the wait needs it not entrusted
        // and back at state 1.
        assertTrue(row.rows.getChildAt(0).findViewById(R.id.view_action_button).performClick());
        AppHost.waitFor("the task back on the phone", () -> !task.isEnstrustedTask() && task.mTaskState == 1);
    }
}
