/*
 * Adapts a ServiceTask to Runnable; when run, it passes the task to BrothersApplication.runNow and
 * holds no other state.
 */
package com.cyvolio.downloadprovider.app;

class ServiceTaskRunner implements Runnable {
	final BrothersApplication application;
	final ServiceTask task;

	ServiceTaskRunner(BrothersApplication application, ServiceTask task) {
		this.application = application;
		this.task = task;
	}

	public void run() {
		application.runNow(task);
	}
}
