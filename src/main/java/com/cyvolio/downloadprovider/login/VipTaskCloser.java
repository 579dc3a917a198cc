/*
 * Service task that first closes VIP on the download engine, then closes each task in the
 * service's VIP task list by its id. closeVip runs whatever the task count is.
 */
package com.cyvolio.downloadprovider.login;

import com.cyvolio.downloadprovider.app.ServiceTask;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.List;

class VipTaskCloser implements ServiceTask {
	final LoginHelper manager;

	VipTaskCloser(LoginHelper manager) {
		this.manager = manager;
	}

	@Override
	public void run(KankanService service) {
		service.getDownloadEngine().closeVip();

		LogUtil.log("VIP", "going to close vip taskcount=" + service.getVipTaskCount());
		// The list is only fetched when the count is above zero; with no VIP tasks only closeVip
		// runs.
		if (service.getVipTaskCount() > 0) {
			List<TaskInfo> taskList = service.getVipTaskList();
			for (int i = 0; i < taskList.size(); i++) {
				TaskInfo task = taskList.get(i);
				service.getDownloadEngine().closeVipTask(task.mTaskId);
			}
		}

	}
}
