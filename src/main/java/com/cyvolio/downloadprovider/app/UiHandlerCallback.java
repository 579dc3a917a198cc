/*
 * Handler on the task list screen that turns the service's reply messages into HomePageActivity
 * calls. It ends pending operations, reports errors through the activity's handlers, and picks
 * between a full list refresh (true) and a redraw of the visible rows (false).
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadprovider.service.TaskInfo;

import java.util.List;

/**
 * Receives the service's replies for the task list screen.
 */
class UiHandlerCallback extends Handler {
	final HomePageActivity activity;

	UiHandlerCallback(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * 5 is the first start after onCreate. 104/106 answer a pause/resume that worked, 105/107 one
	 * that failed (arg1 the engine's code), 97 a batch start (arg1 the failures, obj the codes),
	 * 7 a delete (arg1 the result). 100/101/108 and the 10000/10001 lists only redraw: a change in
	 * the tasks themselves needs a full refresh, progress only the rows on screen.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Only a message whose obj is a TaskInfo yields a task. For the batch reply 97, obj is a
		// list of codes, so task stays null there.
		TaskInfo task = msg.obj instanceof TaskInfo ? (TaskInfo) msg.obj : null;
		switch (msg.what) {
		case 5:
			activity.initAnimations();
			activity.handleIntent(activity.getIntent());
			activity.refreshTaskList(true);
			break;
		case 104:
		case 106:
			// The task's state is refreshed and its operating flag cleared before
			// onTaskOperationFinished runs, so that call sees the task idle again. A null task
			// skips only the flag.
			activity.refreshTaskState(task);
			if (task != null) {
				task.mIsOperating = false;
			}
			activity.onTaskOperationFinished(task);
			activity.refreshTaskList(false);
			break;
		case 105:
			activity.handlePauseError(msg.arg1, task);
			activity.refreshTaskList(false);
			break;
		case 107:
			activity.handleStartError(msg.arg1, task);
			activity.refreshTaskList(false);
			break;
		case 97:
			// operatingTasks holds the tasks sent in the batch. Each one has its operating flag
			// cleared, and the list is dropped so the next batch starts fresh.
			if (activity.operatingTasks != null) {
				for (int i = 0; i < activity.operatingTasks.size(); i++) {
					((TaskInfo) activity.operatingTasks.get(i)).mIsOperating = false;
				}
				activity.operatingTasks = null;
			}
			if (msg.arg1 > 0) {
				List results = (List) msg.obj;
				// Only the first nonzero code is reported. For codes [0, 12, 5], handleStartError
				// runs once, with 12 and a null task.
				for (int i = 0; i < results.size(); i++) {
					int code = ((Integer) results.get(i)).intValue();
					if (code != 0) {
						activity.handleStartError(code, null);
						break;
					}
				}
			}
			// A batch can change many tasks, so the whole list is rebuilt.
			activity.refreshTaskList(true);
			break;
		case 7:
			activity.handleDeleteResult(msg.arg1, task);
			activity.refreshTaskList(true);
			break;
		case 100:
		case 101:
		case 108:
		case 10000:
		case 10001:
			// Skipped while scrolling; TaskListScrollListener redraws when the list stops.
			if (!activity.isScrolling) {
				activity.refreshTaskList(activity.taskAdapter.isOutdated());
			}
			break;
		default:
			break;
		}
	}
}
