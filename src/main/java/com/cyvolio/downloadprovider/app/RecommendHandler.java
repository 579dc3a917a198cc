/*
 * Main-thread handler of the metro home screen for the recommendation reply.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvolio.common.protocol.DownloadTask;

import java.util.List;

/**
 * The reply to the recommendation request (10009, arg1 0 = ok, the list in the DownloadTask's
 * data): the cards are filled in and the first one turns in. On failure nothing is marked
 * started, so the next resume asks again.
 */
class RecommendHandler extends Handler {
	final MetroHomeActivity activity;

	RecommendHandler(MetroHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 10009) {
			return;
		}
		// The loading view is hidden before any check, so it also goes away on a failed or empty
		// reply.
		activity.loadingContainer.setVisibility(View.GONE);
		DownloadTask task = (DownloadTask) msg.obj;
		if (msg.arg1 != 0 || task == null || !(task.data instanceof List)) {
			return;
		}
		// The list is swapped under its own lock, so code holding the same lock never sees it half
		// filled.
		synchronized (activity.recommendations) {
			activity.recommendations.clear();
			activity.recommendations.addAll((List) task.data);
		}
		// hasStarted is set only here, after a good reply has been stored.
		activity.hasStarted = true;
		activity.flipIn();
	}
}
