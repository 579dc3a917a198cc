/*
 * Holds the process-wide state: static handles to itself, the started KankanService, the queue of
 * work waiting for it, and the screen handlers that receive task replies. Work given to
 * runWithService is posted to the main handler. runNow either runs it on the ready service or
 * queues it, and onServiceReady sets the service and drains the queue. onMainFinished drops the
 * screen handlers and the held resource.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cyvolio.downloadprovider.service.DownloadServiceHolder;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.util.CrashHandler;
import com.cyvolio.downloadprovider.util.StatusReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: starts KankanService and runs the work that needs it once its engine is
 * ready, always on the main thread.
 */
public class BrothersApplication extends Application {
	public static BrothersApplication instance;
	public static Application application;
	public static Context appContext;
	public static Context context;
	KankanService service;
	final List<ServiceTask> pendingTasks = new ArrayList<ServiceTask>();
	final List<Handler> taskReplyHandlers = new ArrayList<Handler>();
	Handler mainHandler;
	int startedActivities;
	final TaskHelper taskHelper = new TaskHelper();
	/**
	 * A resource (such as the camera) held for the whole app; released before another screen
	 * needs it.
	 */
	public ResourceHolder resourceHolder;

	@Override
	public void onCreate() {
		// Statics are set before super.onCreate and before anything is registered, so code started
		// from here can already read them.
		instance = this;
		application = this;
		appContext = getApplicationContext();
		context = this;
		super.onCreate();
		CrashHandler.getInstance().init(this, new CrashLogReporter(this));
		// Must exist before any runWithService call, which posts to it.
		mainHandler = new AppMainHandler(this);
		registerActivityLifecycleCallbacks(new ForegroundTracker(this));
		startService(new Intent(this, KankanService.class));
	}

	/**
	 * Runs the task on the main thread once the service's engine is ready.
	 */
	public void runWithService(ServiceTask task) {
		mainHandler.post(new ServiceTaskRunner(this, task));
	}

	void runNow(ServiceTask task) {
		if (service != null) {
			task.run(service);
		} else {
			// Queued in order and run in that order by onServiceReady.
			pendingTasks.add(task);
		}
	}

	/**
	 * Called by KankanService on the main thread when its engine is ready.
	 */
	public void onServiceReady(KankanService kankanService) {
		service = kankanService;
		// The queue is copied and cleared before running, so a task that adds work does not
		// disturb the loop; with service already set, such work runs at once instead.
		List<ServiceTask> tasks = new ArrayList<ServiceTask>(pendingTasks);
		pendingTasks.clear();
		for (ServiceTask task : tasks) {
			task.run(kankanService);
		}
	}

	public void setServiceCallback(ServiceTask callback) {
		runWithService(callback);
	}

	/**
	 * The reply handler for tasks created without one; it hands each reply on to the registered
	 * handlers.
	 */
	public Handler getMainHandler() {
		return mainHandler;
	}

	public void registerHandler(Handler handler) {
		// A handler registered twice still receives each reply once.
		if (!taskReplyHandlers.contains(handler)) {
			taskReplyHandlers.add(handler);
		}
	}

	public void registerTabHandler(Handler handler) {
		registerHandler(handler);
	}

	public TaskHelper getTaskHelper() {
		return taskHelper;
	}

	/**
	 * Sends the payment status report, after the peer id, in the order of StatusReport's fields.
	 */
	public void sendReport(StatusReport report) {
		String peerId = service == null ? "" : service.getPeerId();
		String query = "u=pay_status" + "&u1=" + peerId + "&u2=" + report.accountType + "&u3=" + report.responseId
				+ "&u4=" + report.tasteDay + "&u5=" + report.canTaste + "&u6=" + report.tried + "&u7=" + report.autoFlag
				+ "&u8=" + report.orderType + "&u9=" + System.currentTimeMillis() / 1000;
		DownloadServiceHolder.getInstance().send(query);
	}

	/**
	 * The main screen was closed: the screens' handlers and the held resource are let go; the
	 * service keeps downloading.
	 */
	public void onMainFinished() {
		// Replies arriving after this reach no screen until handlers register again.
		taskReplyHandlers.clear();
		if (resourceHolder != null) {
			resourceHolder.release();
			resourceHolder = null;
		}
	}

	public boolean isInForeground() {
		// True while the started-activity count is above zero.
		return startedActivities > 0;
	}
}
