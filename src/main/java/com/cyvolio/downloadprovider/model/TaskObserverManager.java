/*
 * Keeps the single current observer and posts a TaskObserverCall to the main looper for each
 * event. With no observer set, the event is dropped, not queued. Each posted call keeps the
 * observer it was posted for, even if another observer is set before it runs.
 */
package com.cyvolio.downloadprovider.model;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.downloadprovider.service.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the engine's task events, which come from the engine and native threads, to the one
 * registered observer on the main thread.
 */
public class TaskObserverManager {
	private static TaskObserverManager instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile TaskObserver observer;

	public static synchronized TaskObserverManager getInstance() {
		if (instance == null) {
			instance = new TaskObserverManager();
		}
		return instance;
	}

	public void setObserver(TaskObserver observer) {
		this.observer = observer;
	}

	public void notifyStateChanged(TaskInfo task, int state) {
		if (observer != null) {
			mainHandler.post(new TaskObserverCall(observer, 0, task, state, null));
		}
	}

	public void notifyRunningTasks(List tasks) {
		if (observer != null) {
			// The list is copied, so later changes by the sender do not reach the observer.
			mainHandler.post(new TaskObserverCall(observer, 1, null, 0, new ArrayList(tasks)));
		}
	}

	public void notifyTaskUpdated(TaskInfo task) {
		if (observer != null) {
			mainHandler.post(new TaskObserverCall(observer, 2, task, 0, null));
		}
	}
}
