/*
 * Service task that walks the service's task list and rewrites each task's mIsHighSpeedDone from
 * service.isHighSpeedDone. The flag is set to false as well as true, so stale true values are
 * cleared.
 */
package com.cyvolio.downloadprovider.login;

import com.cyvolio.downloadprovider.app.ServiceTask;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.service.TaskInfo;

import java.util.List;

class HighSpeedTaskRefresher implements ServiceTask {
	final LoginHelper manager;

	HighSpeedTaskRefresher(LoginHelper manager) {
		this.manager = manager;
	}

	@Override
	public void run(KankanService service) {
		List<TaskInfo> taskList = service.getTaskList();
		for (TaskInfo task : taskList) {
			if (service.isHighSpeedDone(task.mTaskId)) {
				task.mIsHighSpeedDone = true;
			} else {
				task.mIsHighSpeedDone = false;
			}
		}
	}
}
