package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Confirms the batch download: the URLs are queued and created one after another, each when the
 * service answers the one before (see BaseActivity.onTaskCallback).
 */
class UrlTasksConfirmListener implements OnClickListener {
	final BaseActivity activity;
	private final String[] urls;
	private final String[] names;

	UrlTasksConfirmListener(BaseActivity activity, String[] urls, String[] names) {
		this.activity = activity;
		this.urls = urls;
		this.names = names;
	}

	public void onClick(View v) {
		// The shared queues are cleared first, so entries from an earlier batch are not created
		// again.
		activity.urlList.clear();
		activity.nameList.clear();
		// names is indexed in step with urls and must be at least as long. urls needs at least one
		// entry, or urls[0] below throws.
		for (int i = 0; i < urls.length; i++) {
			activity.urlList.add(urls[i]);
			activity.nameList.add(names[i]);
		}
		activity.closeTaskCountDialog();
		activity.startBatchProgress();
		// Only the first URL is created here, with size 0 and report type 2; the rest wait in
		// urlList for the service's answers.
		activity.createTask(urls[0], names[0], 0L, null, 2, activity.handler);
	}
}
