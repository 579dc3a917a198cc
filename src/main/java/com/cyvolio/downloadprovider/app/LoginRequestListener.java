/*
 * Holds a task, its view and its paused flag while the sign-in asked for before a high-speed
 * download runs. Once the user is signed in, it hands them back to startTaskWithChecks.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.app.ui.task.NewTaskView;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.login.OnLoginProgressListener;
import com.cyvolio.downloadprovider.service.TaskInfo;

/**
 * The sign-in asked for before a high-speed download.
 */
class LoginRequestListener implements OnLoginProgressListener {
	final HomePageActivity activity;
	private final TaskInfo task;
	private final NewTaskView taskView;
	private final boolean isPaused;

	LoginRequestListener(HomePageActivity activity, TaskInfo task, NewTaskView taskView, boolean isPaused) {
		this.activity = activity;
		this.task = task;
		this.taskView = taskView;
		this.isPaused = isPaused;
	}

	/**
	 * Once signed in, the same checks run again for the task.
	 */
	public void onLoginProgress(int event, int errCode) {
		// Only the login helper's current state is checked, never event or errCode, so progress
		// that leaves the user signed out does nothing.
		if (LoginHelper.getInstance().isLoggedIn()) {
			activity.startTaskWithChecks(task, taskView, isPaused);
		}
	}
}
